/*
 * Stores warps in Warps.yml and moves players to them. A warp is saved under the keys name.x,
 * name.y, name.z, name.yaw and name.world, and getConfigLocation and the teleport methods rebuild
 * a Location from those keys. Each warp listed in WarpList also acts as a pad: a box reaching 3
 * blocks either side of its saved point in x and z, and from its y up to 5 blocks above.
 * warpPlayer and randomWarp proceed only when the player is inside such a box, and they play a
 * lightning effect before the teleport. forceWarp skips both the pad check and the disabled check.
 */
package me.pogo4545.server.nw;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class WarpHandler {

	/**
	 * Both fields are copied from FusionPads when this class is first initialized, so
	 * FusionPads.onEnable must have run before any method here is called.
	 */
	private static FileConfiguration wc = FusionPads.warpConfig;
	private static File wf = FusionPads.warpFile;

	public static void createWarp(Player p, String name, Location loc) {		
	
		// Overwrites any warp with the same name. Pitch is not stored, so a warp restores yaw
		// only.
		wc.set(name + ".x", loc.getX());
		wc.set(name + ".y", loc.getY());
		wc.set(name + ".z", loc.getZ());
		wc.set(name + ".yaw", loc.getYaw());
		wc.set(name + ".world", loc.getWorld().getName());
		saveConfig(wc, wf);
		p.sendMessage(FusionPads.NAME + ChatColor.GREEN + " Warp " + name
				+ " added!");
	}

	public static void removeWarp(FileConfiguration c, Player p, String name) {
		// The section written by createWarp counts as contained, and setting it to null drops all
		// five keys. The file is saved on both branches.
		if (FusionPads.warpConfig.contains(name)) {
			FusionPads.warpConfig.set(name, null);
			p.sendMessage(FusionPads.NAME + ChatColor.GREEN + " Warp " + name
					+ " has been removed!");
		} else {
			p.sendMessage(FusionPads.NAME + ChatColor.RED
					+ " The warp does not exist!");
		}
		saveConfig(wc, wf);
	}

	public static void warpPlayer(Player p, String name) {
		if (!wc.contains(name)) {
			p.sendMessage(FusionPads.NAME + ChatColor.RED
					+ " The warp does not exist!");
			return;
		}

		// The checks run in order: existence, then disabled, then pad. The effect plays at the
		// player's current spot before the destination is built.
		if (!FusionPads.checkIfDisabled(p, name)) {
			// Starting from the player's location keeps the player's pitch, while every other
			// field is replaced from the warp.
			Location l = p.getLocation();
			if (checkIfPlayerOnAnyWarpPad(p)) {				
				playEffect(p.getLocation());
				World w = Bukkit
						.getWorld(wc.getString(name + ".world"));
				l.setY(wc.getDouble(name + ".y"));
				l.setX(wc.getDouble(name + ".x"));
				l.setZ(wc.getDouble(name + ".z"));
				l.setYaw((float) wc
						.getDouble(name + ".yaw"));
				l.setWorld(w);
				// With this option on, every online player on the sender's pad, the sender
				// included, is moved. The method then returns without teleporting p separately.
				if (FusionPads.SAMEPADSAMELOCAION){
					String pad = null;
					// Takes the first pad in WarpList order that the sender stands on. The same l
					// is then handed to every teleport.
					for (String n : FusionPads.config.getStringList("WarpList")){
						if (checkForPlayerOnSpecificWarp(n, p)){
							pad = n;
							break;
						}
					}
					for (Player s : Bukkit.getOnlinePlayers()){
						if (checkForPlayerOnSpecificWarp(pad, s)){
							s.teleport(l);
							s.sendMessage(ChatColor.GREEN + "Warped to " + name + "!");
						}
					}
					return;
				}
				p.teleport(l);
				p.sendMessage(ChatColor.GREEN + "Warped to " + name
						+ "!");

			} else {
				p.sendMessage(ChatColor.RED
						+ "You are not on a warp pad!");
			}
		} else {
			p.sendMessage(ChatColor.RED + "This warp is disabled!");
		}

	}

	public static void forceWarp(Player p, String name) {
		// Permission is checked here rather than in onCommand. A disabled warp only adds a notice,
		// and the teleport still happens.
		if (p.hasPermission("fp.forcewarp")) {
			if (!wc.contains(name)) {
				p.sendMessage(FusionPads.NAME + ChatColor.RED
						+ " The warp does not exist!");
				return;
			}
			if (FusionPads.checkIfDisabled(p, name)) {
				p.sendMessage(FusionPads.NAME + ChatColor.GREEN
						+ " This warp pad is disabled, but you were warped anyways.");
			}
			Location l = p.getLocation();
			World w = Bukkit
					.getWorld(wc.getString(name + ".world"));
			l.setY(wc.getDouble(name + ".y"));
			l.setX(wc.getDouble(name + ".x"));
			l.setZ(wc.getDouble(name + ".z"));
			l.setYaw((float) wc
					.getDouble(name + ".yaw"));
			l.setWorld(w);
			p.teleport(l);
			p.sendMessage(ChatColor.GREEN + "Warped to " + name + "!");
		} else {
			p.sendMessage(ChatColor.RED
					+ "You do not have the correct permissions!");
		}

	}

	public static void saveConfig(FileConfiguration c, File f) {
		try {
			c.save(f);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each axis is an inclusive range between the two corners, sorted so that corner order does
	 * not matter. The y of loc2 is raised in place, which changes the caller's object. Example: a
	 * pad saved at (100, 64, 200) accepts x from 97 to 103, z from 197 to 203 and y from 64 to 69.
	 */
	public static boolean isPlayerOnPad(Player player, Location loc1,
			Location loc2) {
		// Get the region between the two locations
		double dim[] = new double[2];

		// Check to see if the player's location is within the bounds
		// of the region.

		dim[0] = loc1.getX();
		dim[1] = loc2.getX();
		Arrays.sort(dim);
		if (player.getLocation().getX() > dim[1]) {
			return false;
		}
		if (player.getLocation().getX() < dim[0]) {
			return false;
		}

		dim[0] = loc1.getZ();
		dim[1] = loc2.getZ();
		Arrays.sort(dim);
		if (player.getLocation().getZ() > dim[1]) {
			return false;
		}
		if (player.getLocation().getZ() < dim[0]) {
			return false;
		}

		dim[0] = loc1.getY();
		// 5 extra blocks are added above the pad so players slightly above it still count
		loc2.setY(loc2.getY()+5);
		dim[1] = loc2.getY();
		
		Arrays.sort(dim);
		if (player.getLocation().getY() > dim[1]) {
			return false;
		}
		if (player.getLocation().getY() < dim[0]) {
			return false;
		}
		return true;

	}

	public static boolean checkIfPlayerOnAnyWarpPad(Player p) {
		for (String name : FusionPads.config.getStringList("WarpList")) {
			// Names in WarpList with no saved coordinates are skipped. The first pad that contains
			// the player ends the search.
			if (!wc.contains(name)) {
				continue;
			}
			Location tr = getConfigLocation(name, p);
			tr.setX(tr.getX() + 3);
			tr.setZ(tr.getZ() + 3);
			Location bl = getConfigLocation(name, p);
			bl.setX(bl.getX() - 3);
			bl.setZ(bl.getZ() - 3);
			if (isPlayerOnPad(p, bl, tr)) {
				return true;
			}
		}
		return false;
	}
	
	public static void createPad(Player p){
		
	}
	
	public static Location getConfigLocation(String name, Player p){
		// Builds the Location from the player's location, so pitch comes from the player. The
		// world is looked up by its stored name.
		Location l = p.getLocation();
		World w = Bukkit
				.getWorld(wc.getString(name + ".world"));
		l.setY(wc.getDouble(name + ".y"));
		l.setX(wc.getDouble(name + ".x"));
		l.setZ(wc.getDouble(name + ".z"));
		l.setYaw((float) wc
				.getDouble(name + ".yaw"));
		l.setWorld(w);
		return l;
	}
	
	public static boolean checkForPlayerOnSpecificWarp(String name, Player s){
		// Applies the same box test as checkIfPlayerOnAnyWarpPad to a single named warp, and
		// returns false for a name with no saved coordinates.
		if (!wc.contains(name)) {
			return false;
		}
		Location tr = getConfigLocation(name, s);
		tr.setX(tr.getX() + 3);
		tr.setZ(tr.getZ() + 3);
		Location bl = getConfigLocation(name, s);
		bl.setX(bl.getX() - 3);
		bl.setZ(bl.getZ() - 3);
		if (isPlayerOnPad(s, bl, tr)) {
			return true;
		} 
		return false;
		
	}
	
	public static void playEffect(Location l){
		// Produces seven rings of 16 effect-only strikes, 112 in all, with two waits in between.
		// The method runs synchronously, so the caller's teleport only follows once it is done.
		createLightningEffects(l);
		wait(1);
		createLightningEffects(l);
		wait(1);
		createLightningEffects(l);
		createLightningEffects(l);
		createLightningEffects(l);
		createLightningEffects(l);
		createLightningEffects(l);
		
	}
	
	// Busy-waits for the given number of seconds
	public static void wait(int seconds){
		  // Only whole seconds are compared, so wait(1) ends at the next second boundary. For
		  // example, a call started at 10.9 s returns at 11.0 s, after 0.1 s.
		  int timeSeconds = (int) TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
		  int finalNum = timeSeconds + seconds;
		  while (timeSeconds < finalNum){
		  timeSeconds = (int) TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
		  }
	}
	
	public static Location createRandomLocation(Player p){
		Location l = p.getLocation();
		World w = p.getWorld();
		
		// Math.random() times 2000001, truncated, gives 0 to 2000000, so x and z each fall between
		// -1000000 and 1000000.
		double x = -(1000000) + (int)(Math.random() * ((2000000) + 1));
		double z = -1000000 + (int)(Math.random()*((2000000)+1));
		
		l.setX(x);
		l.setZ(z);
		// Y is the highest block at that x and z, which places the player on the surface.
		l.setY(w.getHighestBlockYAt(l));
		
		return l;
		
	}
	
	public static void randomWarp(Player p){
		// The target is picked before the pad check, even when no warp follows.
		Location r = createRandomLocation(p);
		if (checkIfPlayerOnAnyWarpPad(p)){
			playEffect(p.getLocation());
			p.teleport(r);
			p.getWorld().strikeLightningEffect(r);
			p.sendMessage(ChatColor.GREEN + "Warped to a random location!");
		} else {
			p.sendMessage(ChatColor.RED + "You are not on a warp pad!");
		}
	}
	
	
	/**
	 * Strikes effect-only lightning at 16 points around the centre, then puts l back on the
	 * centre, so each repeated call from playEffect circles the same point.
	 */
	public static void createLightningEffects(Location l){
		World w= l.getWorld();
		double x = l.getX();
		double z = l.getZ();
		// The 16 offsets trace a rough circle of radius 3 in the x-z plane, for example (3,0),
		// (2,2), (0,3) and (-2,-2), while y stays fixed. l is overwritten during the call.
		l.setX(x+3);
		w.strikeLightningEffect(l);		
		l.setX(x-3);
		w.strikeLightningEffect(l);	
		l.setX(x+3);
		l.setZ(z+1);
		w.strikeLightningEffect(l);	
		l.setX(x+3);
		l.setZ(z-1);
		w.strikeLightningEffect(l);	
		l.setX(x+2);
		l.setZ(z-2);
		w.strikeLightningEffect(l);
		l.setX(x+2);
		l.setZ(z+2);
		w.strikeLightningEffect(l);
		l.setX(x+1);
		l.setZ(z+3);
		w.strikeLightningEffect(l);
		l.setX(x+1);
		l.setZ(z-3);
		w.strikeLightningEffect(l);
		l.setX(x);
		l.setZ(z-3);
		w.strikeLightningEffect(l);
		l.setX(x);
		l.setZ(z+3);
		w.strikeLightningEffect(l);
		l.setX(x-1);
		l.setZ(z-3);
		w.strikeLightningEffect(l);
		l.setX(x-1);
		l.setZ(z+3);
		w.strikeLightningEffect(l);
		l.setX(x-2);
		l.setZ(z+2);
		w.strikeLightningEffect(l);
		l.setX(x-2);
		l.setZ(z-2);
		w.strikeLightningEffect(l);
		l.setX(x-3);
		l.setZ(z+1);
		w.strikeLightningEffect(l);
		l.setX(x-3);
		l.setZ(z-1);
		w.strikeLightningEffect(l);
		l.setX(x);
		l.setZ(z);
	}
}
