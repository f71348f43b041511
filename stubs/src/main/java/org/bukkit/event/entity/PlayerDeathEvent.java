// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerDeathEvent extends Event {
	private final Player player;

	public PlayerDeathEvent(Player player, String deathMessage) {
		this.player = player;
		this.message = deathMessage;
	}

	public Player getEntity() {
		return player;
	}

	public void setDeathMessage(String deathMessage) {
		message = deathMessage;
	}
}
