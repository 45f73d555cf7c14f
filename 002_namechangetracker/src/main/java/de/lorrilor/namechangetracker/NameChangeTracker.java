/*
 * Keeps each player's names under their UUID in the plugin config and lets senders view that
 * history. On each join, onJoin reads the list at "players.<uuid>", adds the current name when it
 * differs from the last one, and saves the file at once. onCommand serves /namehistory for online
 * players and /nct for info and config reload. onEnable must register the class as a listener, or
 * join events never reach onJoin.
 */
package de.lorrilor.namechangetracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NameChangeTracker extends JavaPlugin implements Listener {
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		String pid = e.getPlayer().getUniqueId().toString();
		
		// getKeys(true) lists nested paths, so "players.<uuid>" is found only once that player has
		// a stored entry.
		if (getConfig().getKeys(true).contains("players."+pid)) {
			
			List<String> names = getConfig().getStringList("players."+pid);
			
			// Only the latest entry is compared, so switching back to an earlier name adds it
			// again: names A, then B, then A give three entries.
			if (!names.get(names.size()-1).equals(e.getPlayer().getName())) {
				names.add(e.getPlayer().getName());
				getConfig().set("players."+pid, names);
				saveConfig();
			}
			
		}
		else {
			List<String> names = new ArrayList<String>();
			names.add(e.getPlayer().getName());
			getConfig().set("players."+pid, names);
			saveConfig();
		}
	}
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("namehistory")) {
			if (!cs.hasPermission("nct.namehistory")) {
				cs.sendMessage("§4Sorry, you need the permission 'nct.namehistory'.");
				return true;
			}
			if (args.length != 1) {cs.sendMessage("§a[NCT] Use §f/namehistory <online player>§a."); return true;}
			// Bukkit.getPlayer finds only online players, so the UUID lookup below needs the
			// target to be online.
			Player p = Bukkit.getPlayer(args[0]);
			if (p == null) {cs.sendMessage("§a[NCT] Player must be online."); return true;}
			File configFile = new File(getDataFolder(), "config.yml");
			// Before the first save, no config.yml exists on disk.
			if (!configFile.exists()) {cs.sendMessage("§a[NCT] No players have been recorded yet."); return true;}
			if (getConfig().getKeys(true).contains("players."+p.getUniqueId().toString())) {
				cs.sendMessage("§a[NCT] Name history for "+p.getName()+":");
				List<String> names = getConfig().getStringList("players."+p.getUniqueId().toString());
				for (Iterator<String> iter = names.iterator(); iter.hasNext(); ) {
					cs.sendMessage("- "+iter.next());
				}
				cs.sendMessage("§a----------");
				return true;
			}
			else {
				cs.sendMessage("§a[NCT] Player's UUID has not been recorded yet.");
				return true;
			}
		}
		else if (cmd.getName().equalsIgnoreCase("nct")) {
			if (args.length == 0) {
				cs.sendMessage("§aNameChangeTracker 1.0 by SampleDev.");
				return true;
			}
			else {
				if (args[0].equalsIgnoreCase("reload")) {
					if (!cs.hasPermission("nct.reload")) {
						cs.sendMessage("§4Sorry, you need the permission 'nct.reload'.");
						return true;
					}
					reloadConfig();
					cs.sendMessage("§a[NCT] Loaded config.");
					return true;
				}
				else {
					cs.sendMessage("§aAvailable commands: /namehistory, /nct, /nct reload");
					return true;
				}
			}
		}
		
		// Returning false makes Bukkit show the command's usage message.
		return false;
	}
	
	
	@Override
	public void onDisable() {
		System.out.println("Stopped NameChangeTracker");
		saveConfig();
	}
	
	@Override
	public void onEnable() {
		System.out.println("Started NameChangeTracker");
		getServer().getPluginManager().registerEvents(this, this);
	}
	
}
