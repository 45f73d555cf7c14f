// Stand-in for a Bukkit server: loads plugins/*.jar, then runs the console lines the README names.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
	final Map<UUID, Player> players = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();

	public Server() { Bukkit.server = this; }

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) server.load(jar, jar.getParentFile());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) server.console(line);
		server.stop();
	}

	public void load(File source, File pluginsFolder) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> yml = new Yaml().load(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new PluginDescriptionFile(yml), new File(pluginsFolder, (String) yml.get("name")));
		for (Object command : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put(command.toString(), plugin);
		plugin.onEnable();
	}

	/**
	 * Only plugins that registered at least one command get onDisable, once each, whereas Bukkit
	 * disables every enabled plugin on shutdown.
	 */
	public void stop() { for (JavaPlugin plugin : new HashSet<>(commands.values())) plugin.onDisable(); }

	public void console(String line) {
		String[] words = line.trim().split("\\s+", 3);
		try {
			if (words[0].equals("join")) join(words[1], UUID.fromString(words[2]));
			else if (words[0].equals("as")) dispatch(Bukkit.getPlayer(words[1]), words[2]);
			else dispatch(this, line);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		JavaPlugin plugin = commands.get(words[0].toLowerCase());
		if (plugin == null) sender.sendMessage("Unknown command: " + words[0]);
		else if (!plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length))) sender.sendMessage("/" + words[0]);
	}

	public void join(String name, UUID id) throws Exception {
		Player player = new Player(name, id);
		players.put(id, player);
		// Every @EventHandler method of each listener gets a PlayerJoinEvent whatever its
		// parameter type, unlike Bukkit, which routes events by the method's event parameter.
		for (Listener listener : listeners)
			for (Method m : listener.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class)) m.invoke(listener, new PlayerJoinEvent(player));
	}

	/**
	 * The server acts as its own plugin manager here, whereas Bukkit returns a separate
	 * PluginManager.
	 */
	public Server getPluginManager() { return this; }

	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

	public void sendMessage(String message) { System.out.println(message.replaceAll("§.", "")); }

	public boolean hasPermission(String permission) { return true; }
}
