/*
 * Finds players who have not moved or turned their view for a number of consecutive checks and
 * kicks them from the server. run keeps the checks to at most once per configured number of
 * minutes using the shared BSKicker.checkLastTS. executeIdleChecks first brings the static players
 * list in line with who is online, then for each tracked player either kicks them or records a new
 * snapshot. The list is static and outlives each run, so each player's idle count carries over
 * from one check to the next.
 */
package org.renlafen.afkkicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class BSKChecksTask extends Thread {

	private static List<BSKPlayer> players = new ArrayList<BSKPlayer>();
	
	@Override
	public void run() {
		
		long now = new Date().getTime();
		// Minutes are converted to milliseconds, so 1 minute gives 60000; with the task firing
		// every 200 ticks, most runs fall through here doing nothing.
		if ( now - BSKicker.checkLastTS > BSKicker.checkFrequencyMin * 60 * 1000) {
			if ( BSKicker.server.getOnlinePlayers().length >= BSKicker.checkMinPlayerCount ) {
				executeIdleChecks();
			}
			// This is set even when too few players are online, so the next attempt waits a full
			// interval.
			BSKicker.checkLastTS = now;
		}
	}
	
	private void executeIdleChecks() {
		
		// Called each time the checks are to run .. update for logins/logouts
		// and then cycle through the players comparing to last snapshot
		BSKicker.logFiner("Idle checks executing");
		updatePlayers();
		logPlayers("Players during Idle check");
		// Below the minimum, no player is checked or kicked; only an info line is written.
		if ( players.size() < BSKicker.checkMinPlayerCount ) {
			BSKicker.logInfo("BSKicker found only " + players.size() + " players.  Kicking inactive until we reach " + BSKicker.checkMinPlayerCount + " players");
		} else {
			for (BSKPlayer player : players) {
				// idleCheck compares against the snapshot from the previous check; a player added
				// in this run is compared with the zeroed starting fields.
				int idleCount = player.idleCheck();
				// With a maximum of 3, a player on the same block with the same yaw and pitch
				// counts 1, 2, 3 and is kicked on the third check.
				if ( idleCount >= BSKicker.checkMaxIdleCount ) {
					// Kick the player, no snapshot for this player
					Player p = player.getPlayer();
					BSKicker.logFiner("Kicking idle player: " + player.getName());
					players.remove(p);
					p.kickPlayer(ChatColor.GOLD + BSKicker.checkIdleKickMessage);
				} else {
					// Set new snapshot values
					player.snapshot();
					BSKicker.logFiner("player: " + player.getName() + ", idleCount=" + idleCount);
				}
			}
		}
	}
	
	private void updatePlayers() {
		
		List<Player> onlinePlayers = Arrays.asList(BSKicker.server.getOnlinePlayers());
		// Offline entries are collected first and removed in a second loop, so the list is not
		// changed while it is being iterated.
		List<BSKPlayer> offlinePlayers = new ArrayList<BSKPlayer>();
		
		// Offlines
		for (BSKPlayer player : players) {
			Player p = player.getPlayer();
			if ( p == null || !onlinePlayers.contains(p)) {
				offlinePlayers.add(player);
			}
		}
		for (BSKPlayer player : offlinePlayers) {
			players.remove(player);
		}
		
		// Add new ones
		for (Player player : onlinePlayers) {
			BSKPlayer p = getPlayer(player);
			if (p == null) {
				players.add(new BSKPlayer(player));
			}
		}
	}
	
	/**
	 * Linear search that matches on name and returns null for a null argument or when no name
	 * matches.
	 */
	private BSKPlayer getPlayer (Player player) {
		
		if ( player == null ) {
			BSKicker.logFiner("player null in getPlayer()");
			return null;
		}
		
		for ( BSKPlayer listPlayer : players ) {
			BSKicker.logFiner("Player check: player=" + player.getName() + "listPlayer=" + listPlayer.getName());
			if ( player.getName().equals(listPlayer.getName()) ) {
				return listPlayer;
			}
		}
		return null;
	}
	
	private void logPlayers(String msg) {
		
		// Two players named a and b produce "|a|b|".
		String playersStr = "|";
		for (BSKPlayer player : players) {
			playersStr += player.getName() + "|";
		}
		BSKicker.logFiner(msg + ": " + playersStr);
	}
}
