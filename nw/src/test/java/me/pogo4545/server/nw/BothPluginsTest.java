/*
 * Loads the death plug-in's built classes from its sibling module and FusionPads' into one console
 * server, then checks both answer their version command and write their data files.
 */
package me.pogo4545.server.nw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import console.ConsoleTest;

class BothPluginsTest extends ConsoleTest {
	@Test
	void bothLoadFromTheirPluginYmlAnswerTheirVersionAndWriteTheirFiles() throws Exception {
		load("../death/target/classes", "target/classes");
		shows(run("/dp version", "/fp version"), "[to console] [DeathPlugin] Version: 1.05", "[to console] [FusionPads] Version 0.01 Development");
		for (String file : new String[] { "DeathPlugin/config.yml", "DeathPlugin/PlayerBans.yml", "FusionPads/config.yml", "FusionPads/Warps.yml" }) {
			assertTrue(new File(dir, "plugins/" + file).isFile(), file);
		}
	}
}
