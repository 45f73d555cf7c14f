// Stand-in for the Bukkit API's FileConfiguration: a YAML file as nested maps.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();

	public FileConfiguration(File file) {
		this.file = file;
		try {
			// Malformed YAML throws from here, whereas Bukkit's loadConfiguration logs the error
			// and yields an empty configuration.
			Object yml = file.exists() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
			if (yml instanceof Map) root = (Map<String, Object>) yml;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), new Yaml(options).dump(root).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Set<String> getKeys(boolean deep) { return keys(root, "", deep, new LinkedHashSet<>()); }

	private static Set<String> keys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys) {
		for (Map.Entry<?, ?> e : section.entrySet()) {
			keys.add(prefix + e.getKey());
			if (deep && e.getValue() instanceof Map) keys((Map<?, ?>) e.getValue(), prefix + e.getKey() + ".", true, keys);
		}
		return keys;
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return value;
	}

	public String getString(String path) { return Objects.toString(get(path), null); }

	public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List) for (Object o : (List<?>) value) list.add(String.valueOf(o));
		return list;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is kept as a null entry, whereas Bukkit's set removes the key.
		section.put(keys[keys.length - 1], value);
	}
}
