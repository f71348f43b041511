/*
 * Exercises the warp-pad plug-in on the console server: start loads the built classes and lets
 * Steve, holding every permission, create home at 0 65 0 and far at 100 70 0, then return to home,
 * while Alex holds none. Tests then issue commands as Steve, Alex or the console. They check the
 * printed lines, the lightning effects in world, the warp places in Warps.yml and the name lists
 * in config.yml.
 */
package me.pogo4545.server.nw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import console.ConsoleTest;

/** Each test enables the plug-in on a fresh console server, so in a class loader of its own. */
class FusionPadsTest extends ConsoleTest {
	/**
	 * Begins with a space so it can be appended to join Steve as his permission words.
	 */
	static final String ALL = " fp.create fp.delete fp.warp fp.forcewarp fp.randomwarp fp.enable fp.disable fp.reload";

	/** Enables the plug-in; Steve, with every permission, has made home at 0 65 0 and far at 100 70 0. */
	void start() throws Exception {
		load("target/classes");
		run("join Steve" + ALL, "join Alex", "Steve /fp create home", "move Steve 100 70 0", "Steve /fp create far", "move Steve 0 65 0");
	}

	File file(String name) {
		return new File(dir, "plugins/FusionPads/" + name);
	}

	/**
	 * Reread from disk on each call, so only what was saved shows.
	 */
	FileConfiguration yml(String name) {
		return YamlConfiguration.loadConfiguration(file(name));
	}

	List<Location> effects() {
		return console.server.world("world").effects;
	}

	@Test
	void enableWritesItsConfigAndAnEmptyWarpsFile() throws Exception {
		load("target/classes");
		// The shipped config.yml is copied byte for byte, not rewritten.
		assertEquals(Files.readString(new File("target/classes/config.yml").toPath()), Files.readString(file("config.yml").toPath()));
		assertEquals("{}", Files.readString(file("Warps.yml").toPath()).trim());
	}

	@Test
	void createStoresTheWarpAndListsItOnce() throws Exception {
		start();
		// Re-creating home from the nether replaces its stored place with 10 70 20 there.
		shows(run("move Steve 10 70 20 nether", "Steve /fp create home"), "[to Steve] [FusionPads] Warp home added!");
		FileConfiguration warps = yml("Warps.yml");
		assertEquals(10, warps.getDouble("home.x"));
		assertEquals(70, warps.getDouble("home.y"));
		assertEquals(20, warps.getDouble("home.z"));
		assertEquals("nether", warps.getString("home.world"));
		// home stays listed once, now after far, since it was created again.
		assertEquals(List.of("far", "home"), yml("config.yml").getStringList("WarpList"));
		shows(run("Steve /fp create"), "Correct usage /fp create (warpname)");
		shows(run("/fp create x"), "You must be a player to run this command!");
		shows(run("Alex /fp create x"), "[to Alex] You do not have the right permissions!");
		assertEquals(List.of("far", "home"), yml("config.yml").getStringList("WarpList"));
	}

	@Test
	void removeTakesTheWarpOutOfBothFiles() throws Exception {
		start();
		shows(run("Steve /fp remove far"), "Warp far has been removed!");
		assertEquals(List.of("home"), yml("config.yml").getStringList("WarpList"));
		assertTrue(!yml("Warps.yml").contains("far") && yml("Warps.yml").contains("home"));
		shows(run("Steve /fp remove far"), "The warp does not exist!");
		shows(run("Alex /fp remove home"), "You do not have the right permissions!");
	}

	@Test
	void warpMovesAPlayerOnAnyPadAmidLightningRings() throws Exception {
		start();
		// Standing at 3 70 -3 counts as on the home pad at 0 65 0; the misses below show the pad
		// reaches 3 blocks in x and z and from 0 to 5 blocks up.
		shows(run("move Steve 3 70 -3", "Steve /fp warp far", "where Steve"), "[to Steve] Warped to far!", "Steve is at 100.00 70.00 0.00");
		// 112 effects, all within 3 blocks of where Steve stood before the warp, not of the pad's
		// centre.
		assertEquals(7 * 16, effects().size());
		for (Location strike : effects()) {
			assertTrue(Math.abs(strike.getX() - 3) <= 3 && Math.abs(strike.getZ() + 3) <= 3, "ring around 3 -3: " + strike);
		}
		// Steve now stands on far, so the pwarp form can warp him home.
		shows(run("Steve /pwarp home", "where Steve"), "[to Steve] Warped to home!", "Steve is at 0.00 65.00 0.00");
		for (String off : new String[] { "3.1 65 0", "0 65 -3.1", "0 70.1 0", "0 64.9 0" }) {
			shows(run("move Steve " + off, "Steve /pwarp far"), "[to Steve] You are not on a warp pad!");
		}
		// Back on a pad, but the disabled warp refuses.
		shows(run("move Steve 0 65 0", "/fp disable far", "Steve /fp warp far"), "[to Steve] This warp is disabled!");
		shows(run("Alex /fp warp home", "Alex /pwarp home"), "[to Alex] You do not have the right permissions!");
		shows(run("Steve /pwarp nowhere"), "[to Steve] [FusionPads] The warp does not exist!");
	}

	@Test
	void forceWarpNeedsNoPadButItsPermission() throws Exception {
		start();
		// 50 65 50 is on no pad and far is disabled; the force warp still moves him.
		String forced = run("move Steve 50 65 50", "/fp disable far", "Steve /fp fw far", "where Steve");
		shows(forced, "This warp pad is disabled, but you were warped anyways.", "Warped to far!", "Steve is at 100.00 70.00 0.00");
		shows(run("Alex /fp fw far"), "[to Alex] You do not have the correct permissions!");
		shows(run("Steve /fp fw nowhere", "where Steve"), "[to Steve] [FusionPads] The warp does not exist!", "Steve is at 100.00 70.00 0.00");
	}

	@Test
	void disableTwiceThenEnableOnceEnablesTheWarp() throws Exception {
		start();
		// Disabling twice stores far only once, so one enable clears it.
		shows(run("/fp disable far", "/fp disable far"), "far has been disabled!");
		assertEquals(List.of("far"), yml("config.yml").getStringList("DisabledWarps"));
		shows(run("/fp enable far"), "far has been enabled!");
		assertEquals(List.of(), yml("config.yml").getStringList("DisabledWarps"));
		shows(run("Alex /fp disable far", "Alex /fp enable far"), "[to Alex] You do not have the right permissions!");
	}

	@Test
	void listVersionAndMenu() throws Exception {
		start();
		shows(run("Alex /fp list"), "[to Alex] Warps: home far ");
		shows(run("Alex /fp version"), "[to Alex] [FusionPads] Version 0.01 Development");
		shows(run("Alex /fp"), "----------Warp Plugin----------", "/pwarp - Same as above.");
		shows(run("Alex /fp what"), "----------Warp Plugin----------");
	}

	@Test
	void randomWarpFromAPadLandsOnTheGroundWithinAMillion() throws Exception {
		start();
		// Steve starts on home; he lands within a million blocks in x and z, at the flat world's
		// ground height 64.
		shows(run("Steve /fp rw"), "[to Steve] Warped to a random location!");
		Location to = console.server.players.get("Steve").getLocation();
		assertTrue(Math.abs(to.getX()) <= 1000000 && Math.abs(to.getZ()) <= 1000000 && to.getY() == 64, to.toString());
		Location strike = effects().get(effects().size() - 1);
		assertTrue(strike.getX() == to.getX() && strike.getZ() == to.getZ(), strike.toString());
		// The landing spot is no pad, so a second try fails.
		shows(run("Steve /fp rw"), "[to Steve] You are not on a warp pad!");
		shows(run("Alex /fp rw"), "[to Alex] You do not have the right permissions!");
	}

	@Test
	void reloadKeepsLaterChangesAcrossARestart() throws Exception {
		start();
		// Deleting the warps shows the reload writes those held in memory back.
		Files.delete(file("Warps.yml").toPath());
		shows(run("Alex /fp reload"), "You do not have the right permissions!");
		// late is created and disabled only after the reload.
		shows(run("/fp reload", "Steve /fp create late", "/fp disable late"), "[to console] [FusionPads] Plugin reloaded!");
		assertTrue(yml("Warps.yml").contains("home"));
		// Stopping and loading again proves those later changes were saved too.
		console.stop();
		load("target/classes");
		shows(run("/fp list"), "Warps: home far late ");
		assertEquals(List.of("late"), yml("config.yml").getStringList("DisabledWarps"));
	}

	@Test
	void samePadSameLocationSetByReloadMovesEveryoneOnTheSendersPadAndSkipsAWarpWithNoPlace() throws Exception {
		file("").mkdirs();
		// Written before start, so the plug-in keeps it: pad sharing off, and a listed warp ghost
		// with no place in Warps.yml.
		Files.writeString(file("config.yml").toPath(), "SamePadSameLocation: false\nWarpList: [ghost]\n");
		start();
		FileConfiguration config = yml("config.yml");
		config.set("SamePadSameLocation", true);
		config.save(file("config.yml"));
		// Only the reload turns the sharing on.
		run("/fp reload");
		// Alex at -2 66 2 shares Steve's home pad; Bob stands on the destination pad far and Carl
		// on none.
		run("join Bob", "join Carl", "move Alex -2 66 2", "move Bob 102 70 2", "move Carl 50 65 50");
		String warped = run("Steve /fp warp far", "where Steve", "where Alex", "where Bob", "where Carl");
		shows(warped, "[to Steve] Warped to far!", "[to Alex] Warped to far!", "Steve is at 100.00 70.00 0.00", "Alex is at 100.00 70.00 0.00",
				"Bob is at 102.00 70.00 2.00", "Carl is at 50.00 65.00 50.00");
		// Only Alex goes along; Bob and Carl are neither moved nor told, and ghost does not stop
		// the warp.
		hides(warped, "[to Bob]", "[to Carl]");
	}
}
