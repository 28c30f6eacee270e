package org.renlafen.afkkicker;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Holds one player's last snapshot of block position and view direction, plus how many checks in a
 * row found it unchanged.
 */
public class BSKPlayer {

	// The name of the player
	private String name;
	// The player object
	private Player player;
	// The number of consecutive idle checks
	private int idleCount = 0;
	// The previous X value
	private int lastX = 0;
	// The previous Y value
	private int lastY = 0;
	// The previous Z value
	private int lastZ = 0;
	// The last pitch value
	private float lastPitch = 0;
	// The last yaw value
	private float lastYaw = 0;
	
	public BSKPlayer(Player player) {
		this.name = player.getName();
		this.player = player;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if ( obj != null && obj instanceof BSKPlayer)  {
			BSKPlayer other = (BSKPlayer)obj;
			// Equality is by name only, so List.contains or remove with a BSKPlayer matches any
			// entry with the same name.
			return this.name.equals(other.getName());
		} else {
			return false;
		}
	}
	
	/**
	 * Check if player is in same location as previous
	 * @return the number of consecutive idle checks
	 */
	public int idleCheck() {
		
		Location location = player.getLocation();
		// An exempt player is reset to 0 even when unmoved, so exemption never builds toward a
		// kick.
		if ( isEqualLocation(location) && !isExempt() ) {
			// Same location as before and not exempt, just increment and return
			idleCount++;
		} else {
			// Either new location or exempt, reset == 0
			idleCount = 0;
		}
		
		return idleCount;
	}

	/**
	 * Snapshot location of player, making it the current point of view for the player.
	 */
	public void snapshot() {
		
		Location location = player.getLocation();
		this.lastX = location.getBlockX();
		this.lastY = location.getBlockY();
		this.lastZ = location.getBlockZ();
		this.lastPitch = location.getPitch();
		this.lastYaw = location.getYaw();
	}
	
	/**
	 * Position is compared at block level, so moving within one block without turning counts as
	 * idle. Yaw and pitch use exact float equality, so any turn of the view counts as activity.
	 */
	private boolean isEqualLocation(Location location) {
		
		if (this.lastX == location.getBlockX() && this.lastY == location.getBlockY() && this.lastZ == location.getBlockZ() &&
			this.lastYaw == location.getYaw() && this.lastPitch == location.getPitch()) {
			return true;
		}
		return false;
	}
	
	/**
	 * A player is exempt when any enabled switch matches: an operator with opsActive, a player
	 * lacking bsKicker.active with activePermActive, or a support-team name with supportActive.
	 */
	private boolean isExempt() {
		
		BSKicker.logFiner("DEBUG: permission bsKicker.active=" + player.hasPermission("bsKicker.active"));

		// INVERSE OF LOGIC - NEGATIVE SETTING HERE (CHECK FALSE == EXEMPT)
		if ( (player.isOp() && BSKicker.opsActive) ||
		     (!player.hasPermission("bsKicker.active") && BSKicker.activePermActive) ||
			 (BSKicker.getSupportTeam().contains(name) && BSKicker.supportActive) ) {
			return true;
		} else {
			return false;
		}
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}
	public int getIdleCount() {
		return idleCount;
	}
	public void setIdleCount(int idleCount) {
		this.idleCount = idleCount;
	}
	public int getLastX() {
		return lastX;
	}
	public void setLastX(int lastX) {
		this.lastX = lastX;
	}
	public int getLastY() {
		return lastY;
	}
	public void setLastY(int lastY) {
		this.lastY = lastY;
	}
	public int getLastZ() {
		return lastZ;
	}
	public void setLastZ(int lastZ) {
		this.lastZ = lastZ;
	}
	public float getLastPitch() {
		return lastPitch;
	}
	public void setLastPitch(float lastPitch) {
		this.lastPitch = lastPitch;
	}
	public float getLastYaw() {
		return lastYaw;
	}
	public void setLastYaw(float lastYaw) {
		this.lastYaw = lastYaw;
	}
}
