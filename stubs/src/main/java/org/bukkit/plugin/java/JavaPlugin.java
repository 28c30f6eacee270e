// Stand-in for the Bukkit server API: the base of a plug-in, its config.yml, and the server's part of loading it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private Server server;
	private File dataFolder;

	/**
	 * Reads plugin.yml from the loader, creates its main class with the data folder
	 * pluginsFolder/name, and enables it.
	 */
	public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws Exception {
		Map<?, ?> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
		plugin.onEnable();
		return plugin;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/**
	 * The data folder's config.yml, with the jar's config.yml as the defaults for any key it lacks.
	 * Throws when the file is not valid YAML.
	 */
	public FileConfiguration getConfig() throws IOException {
		File file = new File(dataFolder, "config.yml");
		Object values = file.isFile() ? new Yaml().load(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : null;
		try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
			return new FileConfiguration(values, new Yaml().load(defaults));
		}
	}

	// Writes the jar's config.yml into the data folder only when the file is absent
	public void saveDefaultConfig() throws IOException {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try (InputStream defaults = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(defaults, file.toPath());
			}
		}
	}
}
