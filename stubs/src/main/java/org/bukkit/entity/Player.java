// Stand-in for the Bukkit API's Player: an online player, no operator.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	public Player(String name, UUID id) { super(name, id); }

	public void sendMessage(String message) { System.out.println("[" + getName() + "] " + message.replaceAll("§.", "")); }

	public boolean hasPermission(String permission) { return false; }
}
