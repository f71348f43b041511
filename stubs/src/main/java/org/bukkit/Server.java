// Stand-in for the Bukkit server (no registry here serves it): its worlds, online players and
// console output.
package org.bukkit;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	final Map<String, World> worlds = new HashMap<>();
	public final Map<String, Player> players = new LinkedHashMap<>();
	/** Where each player who left stood, so that a later join starts there. */
	public final Map<String, Location> lastLocations = new HashMap<>();

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
		world("world");
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** The named world, made when first named. */
	public World world(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/** Takes the player off the server. */
	public void remove(Player player) {
		players.remove(player.getName());
		lastLocations.put(player.getName(), player.getLocation());
	}

	/** Prints a line to the console without its colour codes. */
	public void print(String text) {
		out.println(text.replaceAll("\u00a7.", ""));
	}

	/** Prints a join, quit, leave or death message unless a plug-in blanked it. */
	public void announce(String message) {
		if (message != null && !message.isEmpty()) {
			print(message);
		}
	}
}
