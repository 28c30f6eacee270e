// Stand-in for the Bukkit server API: a position and a view direction.
package org.bukkit;

public class Location {

	private final double x, y, z;
	private final float yaw, pitch;

	public Location(double x, double y, double z, float yaw, float pitch) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	// Block coordinates are the floor of the position
	public int getBlockX() {
		return (int) Math.floor(x);
	}
	public int getBlockY() {
		return (int) Math.floor(y);
	}
	public int getBlockZ() {
		return (int) Math.floor(z);
	}
	public float getYaw() {
		return yaw;
	}
	public float getPitch() {
		return pitch;
	}
}
