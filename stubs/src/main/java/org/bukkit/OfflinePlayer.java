// Stand-in for the Bukkit API's OfflinePlayer: a player's name and UUID.
package org.bukkit;

import java.util.UUID;

public class OfflinePlayer {
	private final String name;
	private final UUID id;

	public OfflinePlayer(String name, UUID id) {
		this.name = name;
		this.id = id;
	}

	public String getName() { return name; }

	public UUID getUniqueId() { return id; }
}
