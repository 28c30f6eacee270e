// Stand-in for the Bukkit server API: the server that runs the plug-in, driven by typed console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server is an interface implemented by the server software; this stub is a concrete
 * class that keeps the player list itself and, through main, loads one plug-in jar and runs
 * console lines on its scheduler thread.
 */
public class Server {

	private final List<Player> players = new CopyOnWriteArrayList<Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void join(Player player) throws ReflectiveOperationException {
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	public void quit(Player player) {
		players.remove(player);
	}

	private Player find(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException("no player " + name + " is online");
	}

	/**
	 * join NAME [op] [PERMISSION...], move NAME X Y Z YAW PITCH, quit NAME
	 */
	private void command(String[] words) throws ReflectiveOperationException {
		if (words[0].equals("join") && words.length > 1) {
			boolean op = words.length > 2 && words[2].equals("op");
			join(new Player(this, words[1], op, Arrays.asList(words).subList(op ? 3 : 2, words.length)));
		} else if (words[0].equals("move") && words.length == 7) {
			find(words[1]).setLocation(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
				Double.parseDouble(words[4]), Float.parseFloat(words[5]), Float.parseFloat(words[6])));
		} else if (words[0].equals("quit") && words.length == 2) {
			quit(find(words[1]));
		} else {
			throw new IllegalArgumentException("use join NAME [op] [PERMISSION...], move NAME X Y Z YAW PITCH, quit NAME or stop");
		}
	}

	// Use: java -jar stubs/target/bukkit-standin.jar PLUGIN.jar
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader());
		JavaPlugin plugin = JavaPlugin.load(server, loader, new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			final String[] words = line.trim().split("\\s+");
			try {
				server.scheduler.callOnMainThread(() -> {
					server.command(words);
					return null;
				}).get();
			} catch (ExecutionException e) {
				System.out.println("Cannot take '" + line + "': " + e.getCause().getMessage());
			}
		}
		plugin.onDisable();
		server.scheduler.shutdown();
	}
}
