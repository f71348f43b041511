package console;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.io.TempDir;

/** Types lines into a console server, as a person does, and reads what it printed. */
public abstract class ConsoleTest {
	@TempDir
	protected File dir;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	protected ConsoleServer console;

	/** Starts a fresh server in dir and loads the given plug-in jars or class folders. */
	protected void load(String... plugins) throws Exception {
		console = new ConsoleServer(dir, new PrintStream(out, true));
		for (String plugin : plugins) {
			console.load(new File(plugin));
		}
	}

	protected String run(String... lines) {
		out.reset();
		for (String line : lines) {
			console.run(line);
		}
		return out.toString();
	}

	protected static void shows(String output, String... texts) {
		for (String text : texts) {
			assertTrue(output.contains(text), () -> "no '" + text + "' in:\n" + output);
		}
	}

	protected static void hides(String output, String... texts) {
		for (String text : texts) {
			assertFalse(output.contains(text), () -> "'" + text + "' in:\n" + output);
		}
	}
}
