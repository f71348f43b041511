/*
 * Exercises the death plug-in end to end on the console server: start writes a config.yml into the
 * plug-in folder and loads the built classes, then run feeds player and console lines. Each test
 * checks the printed output and the PlayerBans.yml and LifeSystem.yml tables on disk. A preset ban
 * table must be written with bans before start, since the plug-in reads it when enabled, and
 * stored rereads a file on each call, so it sees only what the plug-in has saved.
 */
package me.pogo4545.server.death;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import console.ConsoleTest;

/** Each test enables the plug-in on a fresh console server, as a server start does. */
class DeathPluginTest extends ConsoleTest {
	/** Writes the shipped config.yml with a death time of 0 and the given settings, then enables. */
	void start(Object... settings) throws Exception {
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File("target/classes/config.yml"));
		config.set("DeathTimeInSeconds", 0);
		config.set("BanMessage", "Out!");
		// Settings come as name and value pairs laid over the two fixed keys:
		// start("DeathTimeInSeconds", 1, "RemoveFlyingY", true) sets the time to 1 and adds
		// RemoveFlyingY. An odd count fails on settings[i + 1], and a name that is not a String
		// fails on the cast.
		for (int i = 0; i < settings.length; i += 2) {
			config.set((String) settings[i], settings[i + 1]);
		}
		// Saved into the plug-in folder before loading, so enabling finds this file; the first
		// test checks it is kept rather than replaced.
		config.save(file("config.yml"));
		load("target/classes");
	}

	File file(String name) {
		return new File(dir, "plugins/DeathPlugin/" + name);
	}

	/**
	 * Reads the saved YAML afresh; a stored false or 2 comes back as "false" or "2", and a missing
	 * name as null.
	 */
	String stored(String file, String name) {
		return YamlConfiguration.loadConfiguration(file(file)).getString(name);
	}

	void bans(String yaml) throws Exception {
		file("").mkdirs();
		Files.writeString(file("PlayerBans.yml").toPath(), yaml);
	}

	/**
	 * Only strikes in the world named world; a death in another world never shows here.
	 */
	List<Location> lightning() {
		return console.server.world("world").lightning;
	}

	@Test
	void enableKeepsItsConfigWritesEmptyTablesAndRegistersTheListener() throws Exception {
		// The life system is switched on so that LifeSystem.yml is written too; without it the
		// file stays absent, as disableSavesTheBans checks.
		start("LifeSystemEnabled", true);
		assertTrue(Files.readString(file("config.yml").toPath()).contains("BanMessage: Out!"));
		assertEquals("{}", Files.readString(file("PlayerBans.yml").toPath()).trim());
		assertEquals("{}", Files.readString(file("LifeSystem.yml").toPath()).trim());
		run("join Steve");
		assertEquals("false", stored("PlayerBans.yml", "Steve"));
	}

	@Test
	void joinKicksTheBannedWelcomesBackTheUnbannedAndOnlyWarnsTheUntouchable() throws Exception {
		bans("Steve: true\nRoot: true\n");
		start();
		String banned = run("join Steve");
		shows(banned, "[kick Steve] Out!");
		hides(banned, "Steve joined the game");

		// Alex quits at 9 90 9, which the server keeps as his rejoin place; unbanning him, though
		// he was never banned, still earns him the welcome.
		run("join Alex", "move Alex 9 90 9", "quit Alex", "/dp unban Alex");
		// He is put at the same x and z but at y 65, one above the top block 64, instead of the
		// remembered 90.
		shows(run("join Alex", "where Alex"), "[to Alex] Welcome Back!", "Alex joined the game", "Alex is at 9.00 65.00 9.00");
		// The mark turns back to false once used, so the next rejoin gets no welcome.
		assertEquals("false", stored("PlayerBans.yml", "Alex"));
		hides(run("quit Alex", "join Alex"), "Welcome Back!");

		String untouchable = run("join Root deathplugin.untouchable", "where Root");
		shows(untouchable, "You were suppressed into the server!", "Root is at");
		hides(untouchable, "[kick");
		run("join Newt deathplugin.untouchable");
		assertEquals("false", stored("PlayerBans.yml", "Newt"));
	}

	@Test
	void deathRaisesStrikesAndBansUnlessItDoesNotCount() throws Exception {
		// PvP deaths and deaths in the nether are set not to count, and a rise time of 1 second
		// lets the strike climb.
		start("DeathTimeInSeconds", 1, "PlayerOnBanMessage", "Gone!", "DoesPVPBanPlayers", false, "DisabledWorlds", List.of("nether"));
		run("join Steve", "join Alex", "join Bob", "join Root deathplugin.untouchable", "move Steve 5 70 5", "move Bob 0 65 0 nether");
		String death = run("die Steve");
		shows(death, "[broadcast] Steve Has died!", "[to Steve] Gone!", "[kick Steve] Out!");
		// A counted death replaces the usual death message and blanks the leave message of the
		// kick.
		hides(death, "Steve died", "Steve left the game");
		assertEquals("true", stored("PlayerBans.yml", "Steve"));
		Location strike = lightning().get(0);
		assertEquals(5, strike.getX());
		assertEquals(5, strike.getZ());
		assertTrue(strike.getY() > 64, "rose from the ground: " + strike.getY());

		// A kill by another player, a death in a disabled world and an untouchable's death: none
		// of them bans or broadcasts.
		String uncounted = run("die Alex Root", "die Bob", "die Root");
		shows(uncounted, "Alex was slain by Root", "Bob died", "Root died");
		hides(uncounted, "[kick", "Has died!");
		// Still one strike; lightning() reads only world, so Bob's nether death is shown uncounted
		// by the missing kick and broadcast, not by this count.
		assertEquals(1, lightning().size());
	}

	@Test
	void deathRiseStopsWithRemoveFlyingYAndIsHeldAtMaxYValue() throws Exception {
		// With RemoveFlyingY the strike stays at ground height 64 though Steve stands at 65.
		start("DeathTimeInSeconds", 1, "RemoveFlyingY", true);
		run("join Steve", "die Steve");
		assertEquals(64, lightning().get(0).getY());
		start("DeathTimeInSeconds", 1, "IsHoldingHeightEnabled", true, "MaxYValue", 64);
		run("join Alex", "die Alex");
		assertEquals(64, lightning().get(0).getY());
	}

	@Test
	void lifeSystemTakesALifeUntilTheLastAndKeepsTheCountOnRejoin() throws Exception {
		start("LifeSystemEnabled", true, "DefaultLifes", 2);
		run("join Steve");
		assertEquals("2", stored("LifeSystem.yml", "Steve"));
		String first = run("die Steve");
		shows(first, "[to Steve] You have 1 lives left!", "Steve died");
		hides(first, "[kick");
		assertEquals("1", stored("LifeSystem.yml", "Steve"));
		shows(run("die Steve"), "[kick Steve] Out!");
		run("/dp unban Steve", "join Steve");
		// The count stays 1 through the ban, unban and rejoin, not reset to DefaultLifes.
		assertEquals("1", stored("LifeSystem.yml", "Steve"));
	}

	@Test
	void quitAndKickMessagesOfABannedNameAreBlanked() throws Exception {
		bans("Bob: true\n");
		start();
		run("join Steve", "join Alex", "/dp ban Steve");
		String quits = run("quit Steve", "quit Alex", "join Bob");
		hides(quits, "Steve left the game", "Bob left the game");
		// Bob's join is kicked, but the leave message of that kick is blanked like Steve's quit.
		shows(quits, "Alex left the game", "[kick Bob]");
	}

	@Test
	void banStoresTheNameEvenWhenNeverSeen() throws Exception {
		start();
		run("join Steve", "join Alex");
		shows(run("/dp ban Steve"), "Steve has become banned!");
		assertEquals("true", stored("PlayerBans.yml", "Steve"));
		shows(run("/dp ban Ghost"), "Ghost has never joined the server, but will be banned.");
		assertEquals("true", stored("PlayerBans.yml", "Ghost"));
		shows(run("/dp ban"), "Incorrect usage! /dp ban (player)");
		shows(run("Alex /dp ban Alex"), "[to Alex] You do not have the correct permissions!");
		assertEquals("false", stored("PlayerBans.yml", "Alex"));
	}

	@Test
	void unbanMarksAKnownNameForTheWelcomeBack() throws Exception {
		bans("Steve: true\n");
		start();
		run("join Alex");
		shows(run("/dp unban Steve"), "Steve has become unbanned!");
		// Unbanning stores UNBANNED, not false, so the next join knows to welcome.
		assertEquals("UNBANNED", stored("PlayerBans.yml", "Steve"));
		shows(run("join Steve"), "Welcome Back!");
		shows(run("/dp unban Ghost"), "Ghost has never joined this server!");
		assertFalse(YamlConfiguration.loadConfiguration(file("PlayerBans.yml")).contains("Ghost"));
		shows(run("/dp unban"), "Incorrect usage! /dp unban (player)");
		shows(run("Alex /dp unban Steve"), "[to Alex] You do not have the correct permissions!");
	}

	@Test
	void reloadSavesTheBansAndAppliesTheEditedSettings() throws Exception {
		start();
		run("join Steve", "join Alex", "move Alex 0 65 0 nether");
		// Deleting the table proves the reload writes the bans held in memory back to disk.
		Files.delete(file("PlayerBans.yml").toPath());
		shows(run("Steve /dp reload"), "You do not have the correct permissions!");
		FileConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
		config.set("BroadcastDeath", false);
		config.set("BanMessage", "Gone!");
		config.set("DisabledWorlds", List.of("nether"));
		config.save(file("config.yml"));
		shows(run("/dp reload"), "[to console] Plugin reloaded!");
		assertEquals("false", stored("PlayerBans.yml", "Steve"));
		String deaths = run("die Alex", "die Steve");
		shows(deaths, "Alex died", "[kick Steve] Gone!");
		// Alex is in the now disabled nether, so his death neither kicks nor broadcasts; Steve's
		// kick uses the new message.
		hides(deaths, "Has died!", "[kick Alex]");
	}

	@Test
	void versionAndTheMenuWhoseFullFormIsForAdmins() throws Exception {
		start();
		run("join Steve", "join Alex deathplugin.reload");
		shows(run("Steve /dp version"), "[to Steve] [DeathPlugin] Version: 1.05");
		String menu = run("Steve /dp");
		shows(menu, "[to Steve] /dp version - Shows the plugins version.");
		hides(menu, "/dp ban");
		// An unknown subcommand falls back to the menu, here in its full form.
		shows(run("Alex /dp what"), "[to Alex] /dp ban (player) - Bans a Player");
	}

	@Test
	void lifeSystemShowsTheLivesLeft() throws Exception {
		start("LifeSystemEnabled", true);
		run("join Steve", "join Alex deathplugin.lifesystem");
		String own = run("Steve /dp ls");
		shows(own, "[to Steve] You have 5 lives left!");
		hides(own, "Life system commands!");
		shows(run("Alex /dp ls"), "[to Alex] Life system commands!");
		shows(run("/dp ls"), "[to console] Incorrect console usage! /dp ls (add/remove) <amount> (player)");
		start();
		shows(run("/dp ls", "/dp ls add 1 Steve"), "The life system is disabled!");
	}

	@Test
	void lifeSystemAddsAndRemovesLives() throws Exception {
		start("LifeSystemEnabled", true);
		run("join Steve");
		// 5 plus 3 gives 8; then 8 minus 2 gives 6.
		shows(run("/dp ls add 3 Steve"), "Steve now has 8 lives!");
		shows(run("/dp ls remove 2 Steve"), "Steve now has 6 lives!");
		assertEquals("6", stored("LifeSystem.yml", "Steve"));
		shows(run("/dp ls add 2x Steve"), "[Error] You cannot have letters for this variable!");
		shows(run("/dp ls remove 1 Ghost"), "That player has never joined this server!");
		shows(run("/dp ls take 1 Steve", "/dp ls add 1"), "Incorrect console usage!");
		assertEquals("6", stored("LifeSystem.yml", "Steve"));
	}

	@Test
	void disableSavesTheBans() throws Exception {
		start();
		run("join Steve");
		// The table is removed so that only onDisable, run by stop, can write it again.
		Files.delete(file("PlayerBans.yml").toPath());
		console.stop();
		assertEquals("false", stored("PlayerBans.yml", "Steve"));
		assertFalse(file("LifeSystem.yml").exists());
	}
}
