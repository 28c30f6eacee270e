// Stand-in for the Bukkit server API: a connected player.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Server;

public class Player {

	private final Server server;
	private final String name;
	private final boolean op;
	private final Collection<String> permissions;
	// Joins at the spawn point
	private Location location = new Location(0, 64, 0, 0, 0);

	public Player(Server server, String name, boolean op, Collection<String> permissions) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location location) {
		this.location = location;
	}
	public boolean isOp() {
		return op;
	}
	// True only for the permissions this player was given
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}
	// The server takes a kick only from its main thread
	public void kickPlayer(String message) {
		if (!server.getScheduler().isMainThread()) {
			throw new IllegalStateException("kick of " + name + " off the main thread");
		}
		server.quit(this);
		System.out.println("[kicked " + name + "] " + message);
	}
}
