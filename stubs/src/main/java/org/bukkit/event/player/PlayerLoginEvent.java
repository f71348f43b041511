// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
	public PlayerLoginEvent(Player player) {
		super(player, null);
	}

	public void setKickMessage(String kickMessage) {
		message = kickMessage;
	}
}
