// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerKickEvent extends PlayerEvent {
	public PlayerKickEvent(Player player, String leaveMessage) {
		super(player, leaveMessage);
	}

	public void setLeaveMessage(String leaveMessage) {
		message = leaveMessage;
	}
}
