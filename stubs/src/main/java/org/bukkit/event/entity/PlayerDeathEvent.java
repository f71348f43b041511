// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerDeathEvent extends PlayerEvent {
	public PlayerDeathEvent(Player player, String deathMessage) {
		super(player, deathMessage);
	}

	public Player getEntity() {
		return getPlayer();
	}

	public void setDeathMessage(String deathMessage) {
		message = deathMessage;
	}
}
