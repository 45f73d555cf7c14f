// Stand-in for the Bukkit API's static access to the server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static Player getPlayer(String name) {
		for (Player p : server.players.values())
			if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	// Offline: the UUID that an offline-mode server derives from the name.
	public static OfflinePlayer getOfflinePlayer(String name) {
		Player p = getPlayer(name);
		return p != null ? p : new OfflinePlayer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
	}
}
