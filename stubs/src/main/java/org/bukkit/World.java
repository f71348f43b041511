// Stand-in for the Bukkit API (no registry here serves it): a flat world that records where
// lightning struck.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
	/** The top block of the ground, everywhere. */
	public static final int GROUND = 64;

	private final String name;
	public final List<Location> lightning = new ArrayList<>();
	public final List<Location> effects = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getHighestBlockYAt(Location location) {
		return GROUND;
	}

	public void strikeLightning(Location location) {
		lightning.add(location.clone());
	}

	public void strikeLightningEffect(Location location) {
		effects.add(location.clone());
	}
}
