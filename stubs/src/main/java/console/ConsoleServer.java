// Stand-in for the game server (not rebuilt here): loads the plug-in jars as a server does and
// reads what players do from standard input, printing what they and the console are shown.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
	public final Server server;
	private final File folder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			server.print("[to console] " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Grants every permission, unlike Bukkit, where the console counts as an operator and
			// is refused a permission whose default is false.
			return true;
		}
	};

	/** A server whose plug-ins keep their data under folder/plugins/. */
	public ConsoleServer(File folder, PrintStream out) {
		this.folder = folder;
		this.server = new Server(out);
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer(new File("."), System.out);
		for (String jar : args) {
			console.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			console.run(line);
		}
		console.stop();
	}

	/** Loads a plug-in jar (or classes folder) by its plugin.yml and enables it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ConsoleServer.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, new File(folder, "plugins/" + description.get("name")), loader);
		// Only the command names are registered; aliases listed under a command are ignored,
		// though Bukkit registers them too.
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put(command.toString(), plugin);
		}
		server.print("Enabling " + description.get("name") + " v" + description.get("version"));
		// Enables straight away; Bukkit calls onLoad on each plug-in before enabling it.
		plugin.onEnable();
		plugins.add(plugin);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	/** Carries out one line of input. */
	public void run(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				command(console, words, 0);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(player(words[0]), words, 1);
			} else if (words[0].equals("join")) {
				join(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
			} else if (words[0].equals("move")) {
				Player player = player(words[1]);
				player.teleport(new Location(server.world(words.length > 5 ? words[5] : "world"), Double.parseDouble(words[2]),
						Double.parseDouble(words[3]), Double.parseDouble(words[4]), player.getLocation().getYaw()));
			} else if (words[0].equals("where")) {
				server.print(words[1] + " is at " + player(words[1]).getLocation());
			} else if (words[0].equals("die")) {
				die(player(words[1]), words.length > 2 ? words[2] : null);
			} else if (words[0].equals("quit")) {
				quit(player(words[1]));
			} else if (!words[0].isEmpty()) {
				server.print("Type: join NAME [PERMISSION ...], NAME /COMMAND ARGS, /COMMAND ARGS, "
						+ "move NAME X Y Z [WORLD], where NAME, die NAME [KILLER], quit NAME or stop");
			}
		} catch (RuntimeException e) {
			server.print("Error: " + e);
		}
	}

	private Player player(String name) {
		Player player = server.players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1).toLowerCase();
		JavaPlugin plugin = commands.get(label);
		if (plugin == null) {
			server.print("Unknown command: /" + label);
		} else {
			plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
		}
	}

	private void join(String name, Set<String> permissions) {
		Location spawn = new Location(server.world("world"), 0, World.GROUND + 1, 0, 0);
		Player player = new Player(server, name, permissions, server.lastLocations.getOrDefault(name, spawn));
		server.getPluginManager().callEvent(new PlayerLoginEvent(player));
		server.players.put(name, player);
		PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
		server.getPluginManager().callEvent(event);
		server.announce(event.message);
	}

	private void die(Player player, String killer) {
		player.killer = killer == null ? null : server.players.getOrDefault(killer, new Player(server, killer, Set.of(), null));
		PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + (killer == null ? " died" : " was slain by " + killer));
		server.getPluginManager().callEvent(event);
		server.announce(event.message);
	}

	private void quit(Player player) {
		PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
		server.getPluginManager().callEvent(event);
		server.remove(player);
		server.announce(event.message);
	}
}
