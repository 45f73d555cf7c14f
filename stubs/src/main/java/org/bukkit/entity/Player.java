// Stand-in for the Bukkit API's Player: an online player, not an operator; messages print marked with the name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	public Player(String name, UUID id) { super(name, id); }

	public void sendMessage(String message) { System.out.println("[" + getName() + "] " + message.replaceAll("§.", "")); }

	public boolean hasPermission(String permission) { return false; }
}
