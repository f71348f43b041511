// Stand-in for the Bukkit API (no registry here serves it): a table of settings, where a '.' in
// a path nests a section, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	Map<Object, Object> root = new LinkedHashMap<>();

	/** The section that holds the path's last key, or null when it is missing and not created. */
	@SuppressWarnings("unchecked")
	private Map<Object, Object> section(String path, boolean create) {
		Map<Object, Object> map = root;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object next = map.get(keys[i]);
			if (!(next instanceof Map)) {
				if (!create) {
					return null;
				}
				next = new LinkedHashMap<>();
				map.put(keys[i], next);
			}
			map = (Map<Object, Object>) next;
		}
		return map;
	}

	private static String key(String path) {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	public Object get(String path) {
		Map<Object, Object> map = section(path, false);
		return map == null ? null : map.get(key(path));
	}

	/** Stores the value, or removes the path when it is null. */
	public void set(String path, Object value) {
		if (value == null) {
			Map<Object, Object> map = section(path, false);
			if (map != null) {
				map.remove(key(path));
			}
		} else {
			section(path, true).put(key(path), value instanceof List<?> list ? new ArrayList<>(list) : value);
		}
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public void createSection(String path) {
		set(path, new LinkedHashMap<>());
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	public int getInt(String path) {
		return get(path) instanceof Number value ? value.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number value ? value.doubleValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A new list of the values' texts, empty when the path holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			for (Object value : values) {
				list.add(String.valueOf(value));
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(options).dump(root));
	}
}
