/*
 * When a player on BSKicker's support team list joins, this sends them a gold notice that the
 * plugin is running.
 */
package org.renlafen.afkkicker;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class BSKPlayerListener implements Listener {
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
	
		Player player = event.getPlayer();
		if (BSKicker.getSupportTeam().contains(player.getName())) {
			player.sendMessage(ChatColor.GOLD + "BSKicker is running on this server.");
		}
	}
}
