// Stand-in for the Bukkit API (no registry here serves it): only what the plug-ins call.
package org.bukkit;

public class Location {
	private World world;
	private double x, y, z;
	private float yaw;

	public Location(World world, double x, double y, double z, float yaw) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
	}

	public World getWorld() { return world; }
	public void setWorld(World world) { this.world = world; }
	public double getX() { return x; }
	public void setX(double x) { this.x = x; }
	public double getY() { return y; }
	public void setY(double y) { this.y = y; }
	public double getZ() { return z; }
	public void setZ(double z) { this.z = z; }
	public float getYaw() { return yaw; }
	public void setYaw(float yaw) { this.yaw = yaw; }

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw);
	}

	@Override
	public String toString() {
		// Gives x y z to two places, yaw and world name, not Bukkit's Location{world=...} text.
		return String.format("%.2f %.2f %.2f yaw %.1f in %s", x, y, z, yaw, world.getName());
	}
}
