/*
 * A Bukkit plugin that answers /namehistory by turning a player name into a UUID, fetching that
 * player's past names as a JSON array from a configurable web API, and printing each entry with a
 * formatted date. /nct shows the plugin version or reloads the config. On enable, a config with a
 * top-level "players" section is deleted, then processConfigFile fills in any missing defaults and
 * saves. This ensures the keys that onCommand and DisplayDate read are present.
 */
package de.lorrilor.namechangetracker;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NameChangeTracker extends JavaPlugin implements Listener
{
	/**
	 * Returns true for every path of the two known commands, including permission and usage
	 * errors, and false only for other command names, so Bukkit shows its own usage text just for
	 * those.
	 */
	public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("namehistory"))
		{
			if (!cs.hasPermission("nct.namehistory"))
			{
				cs.sendMessage("§4Sorry, you need the permission 'nct.namehistory'.");
				return true;
			}

			if (args.length != 1)
			{
				cs.sendMessage("§a[NCT] §fUse §f/namehistory <player>§a.");
				return true;
			}

			String playerName = args[0];

			OfflinePlayer op = Bukkit.getOfflinePlayer(playerName);
			String uuidString = op.getUniqueId().toString();
			JSONParser parser = new JSONParser();
			JSONArray array = null;
			try
			{
				// The UUID loses its dashes, leaving the 32 hex characters used as the path
				// segment between "/user/profiles/" and "/names".
				URL url = new URL(getConfig().getString("general.mojang-api") + "/user/profiles/" + uuidString.replace("-", "") + "/names");
				HttpURLConnection con = (HttpURLConnection)url.openConnection();
				try
				{
					// Any exception from building the URL, connecting, reading, parsing, or
					// casting the result to an array reaches the single catch below, so every such
					// failure shows the same not-found message.
					array = (JSONArray)parser.parse(new InputStreamReader(con.getInputStream()));
				}
				finally
				{
					// Disconnecting in finally releases the connection whether or not parsing
					// succeeded.
					con.disconnect();
				}
			}
			catch (Exception e)
			{
				cs.sendMessage("§a[NCT] §fCouldn't find player in Mojang database.");
				cs.sendMessage("§a[NCT] §fName is wrong/old or Server/Mojang is offline.");
				return true;
			}

			cs.sendMessage("§a§n[NCT] Name history of " + args[0] + ":");

			// Entries are printed in array order. One with "changedToAt" is a later name whose
			// millisecond timestamp is formatted, and one without it is shown as the original
			// name.
			for (Iterator<?> iterator = array.iterator(); iterator.hasNext(); )
			{
				JSONObject obj = (JSONObject)iterator.next();
				if (obj.get("changedToAt") != null)
				{

					long timeStamp = (Long)obj.get("changedToAt");

					String date = DisplayDate(timeStamp);
					// With shortening off, each entry takes three lines. With it on, one line such
					// as "- Name (2015-Mar-4)". The else-if tests the same boolean, so exactly one
					// branch runs.
					if (!getConfig().getBoolean("general.shorten-namehistory"))
					{
						cs.sendMessage("");
						cs.sendMessage("§aSince " + date + ":");
						cs.sendMessage("- " + obj.get("name"));
					}
					else if (getConfig().getBoolean("general.shorten-namehistory"))
					{
						cs.sendMessage("- " + obj.get("name") + " (" + date + ")");
					}
				}
				else
				{
					cs.sendMessage("");
					if (!getConfig().getBoolean("general.shorten-namehistory"))
					{
						cs.sendMessage("§aOriginal name:");
						cs.sendMessage("- " + obj.get("name"));
					}
					else if (getConfig().getBoolean("general.shorten-namehistory"))
					{
						cs.sendMessage("- " + obj.get("name") + " (original)");
					}
				}
			}
			cs.sendMessage("§a--------------------");

			return true;
		}
		if (cmd.getName().equalsIgnoreCase("nct"))
		{
			if (args.length == 0)
			{
				cs.sendMessage("§a[NCT] NameChangeTracker " + getDescription().getVersion() + " by ExampleDev.");
				return true;
			}
			// Any first argument other than "reload" (ignoring case) falls through to the command
			// list.
			if (args[0].equalsIgnoreCase("reload"))
			{
				if (!cs.hasPermission("nct.reload"))
				{
					cs.sendMessage("§4Sorry, you need the permission 'nct.reload'.");
					return true;
				}
				reloadConfig();
				cs.sendMessage("§a[NCT] Loaded config.");
				return true;
			}
			cs.sendMessage("§aAvailable commands: /namehistory, /nct, /nct reload");
			return true;
		}
		return false;
	}

	/**
	 * Reads year, zero-based month and day from the millisecond timestamp, so 0 to 11 map to "Jan"
	 * to "Dec". The day is not zero-padded: 4 March 2015 gives "2015-Mar-4" for "us" and
	 * "4-Mar-2015" for "eu".
	 */
	public String DisplayDate(Long timestamp)
	{
		Date date = new Date(timestamp);

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// Read in the server's default time zone.
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		String monthName = "error";
		if (month == 0) {
			monthName = "Jan";
		} else if (month == 1) {
			monthName = "Feb";
		} else if (month == 2) {
			monthName = "Mar";
		} else if (month == 3) {
			monthName = "Apr";
		} else if (month == 4) {
			monthName = "May";
		} else if (month == 5) {
			monthName = "Jun";
		} else if (month == 6) {
			monthName = "Jul";
		} else if (month == 7) {
			monthName = "Aug";
		} else if (month == 8) {
			monthName = "Sep";
		} else if (month == 9) {
			monthName = "Oct";
		} else if (month == 10) {
			monthName = "Nov";
		} else if (month == 11) {
			monthName = "Dec";
		}

		if (getConfig().getString("localization.date-formatting").equalsIgnoreCase("us"))
		{
			return year + "-" + monthName + "-" + day;
		}
		else if (getConfig().getString("localization.date-formatting").equalsIgnoreCase("eu"))
		{
			return day + "-" + monthName + "-" + year;
		}
		else
		{
			// The corrected value is set only in memory, so later calls use "us" without warning
			// until the config is reloaded from disk.
			getConfig().set("localization.date-formatting", "us");
			System.out.println("[NCT] Config Error: date-formatting must be 'us' or 'eu'.");
			System.out.println("[NCT] Switching to default localization 'us'.");
			return year + "-" + monthName + "-" + day;
		}
	}

	public void onDisable()
	{
		System.out.println("Stopped NameChangeTracker");
	}

	public void onEnable()
	{
		System.out.println("Started NameChangeTracker");
		getServer().getPluginManager().registerEvents(this, this);

		File config = new File(getDataFolder(), "config.yml");

		// A top-level "players" section marks a config from an older format; replace it
		Set<String> keys = getConfig().getKeys(false);
		if (keys.contains("players"))
		{
			System.out.println("[NCT] Detected old config file, generating new one...");
			// Reloading after deleting the file drops the old keys from memory before defaults are
			// written.
			config.delete();
			reloadConfig();
			System.out.println("[NCT] Config update successfull!");
		}
		processConfigFile();
	}

	public void processConfigFile()
	{
		Map <String, Object> defParams = new HashMap<>();

		FileConfiguration config = getConfig();

		defParams.put("general.shorten-namehistory", false);

		defParams.put("localization.date-formatting", "us");

		defParams.put("general.mojang-api", "https://api.mojang.com");

		// getKeys(true) returns full dotted paths, so only absent keys get a default and existing
		// values are kept. saveConfig then writes the file.
		for (Map.Entry<String, Object> e : defParams.entrySet())
			if (!config.getKeys(true).contains(e.getKey()))
				config.set(e.getKey(), e.getValue());
		saveConfig();
	}
}
