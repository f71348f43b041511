// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.bukkit.entity.Player;

public final class Bukkit {
	static Server server;

	public static World getWorld(String name) {
		return server.worlds.get(Objects.requireNonNull(name, "name"));
	}

	public static Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(server.players.values());
	}

	public static void broadcastMessage(String message) {
		server.print("[broadcast] " + message);
	}
}
