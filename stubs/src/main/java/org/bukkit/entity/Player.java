// Stand-in for the Bukkit API (no registry here serves it): an online player of the console
// server, with the permissions it joined with.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.util.Vector;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private double health = 20;
	/** Who struck the last blow, set by the server before a death. */
	public Player killer;

	public Player(Server server, String name, Set<String> permissions, Location location) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Player getPlayer() {
		return this;
	}

	public Player getKiller() {
		return killer;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		if (location.getWorld() == null) {
			throw new IllegalArgumentException("location.world");
		}
		this.location = location.clone();
		return true;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	@Override
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}

	/** Fires PlayerKickEvent, then takes the player off the server. */
	public void kickPlayer(String reason) {
		PlayerKickEvent event = new PlayerKickEvent(this, name + " left the game");
		server.getPluginManager().callEvent(event);
		server.remove(this);
		server.print("[kick " + name + "] " + reason);
		server.announce(event.message);
	}
}
