package me.pogo4545.server.nw;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import console.ConsoleServer;

class BothPluginsTest {
	@TempDir
	File dir;

	@Test
	void bothLoadFromTheirPluginYmlAnswerTheirVersionAndWriteTheirFiles() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ConsoleServer console = new ConsoleServer(dir, new PrintStream(out, true));
		console.load(new File("../001_death/target/classes"));
		console.load(new File("target/classes"));
		console.run("/dp version");
		console.run("/fp version");
		assertTrue(out.toString().contains("[to console] [DeathPlugin] Version: 1.05"), out::toString);
		assertTrue(out.toString().contains("[to console] [FusionPads] Version 0.01 Development"), out::toString);
		for (String file : new String[] { "DeathPlugin/config.yml", "DeathPlugin/PlayerBans.yml", "FusionPads/config.yml", "FusionPads/Warps.yml" }) {
			assertTrue(new File(dir, "plugins/" + file).isFile(), file);
		}
	}
}
