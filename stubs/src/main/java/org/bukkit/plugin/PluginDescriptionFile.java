// Stand-in for the Bukkit API's PluginDescriptionFile.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

	/**
	 * A missing version gives the string "null" here, whereas Bukkit rejects a plugin.yml without
	 * one.
	 */
	public String getVersion() { return String.valueOf(yml.get("version")); }
}
