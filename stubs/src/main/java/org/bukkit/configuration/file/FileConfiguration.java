// Stand-in for the Bukkit server API: settings read by dotted path, falling back to the defaults.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

	private final Object values;
	private final Object defaults;

	public FileConfiguration(Object values, Object defaults) {
		this.values = values;
		this.defaults = defaults;
	}

	public long getLong(String path) {
		Object value = get(path);
		// A present value that is not a number gives 0 here, whereas Bukkit returns the default's
		// number instead.
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	public int getInt(String path) {
		return (int) getLong(path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object section, String path) {
		for (String key : path.split("\\.")) {
			section = section instanceof Map ? ((Map<?, ?>) section).get(key) : null;
		}
		return section;
	}
}
