/*
 * Runs as the plugin entry point: onEnable loads config.yml and Warps.yml into static fields, and
 * onCommand dispatches the /fp subcommands and /pwarp to WarpHandler after checking permissions
 * and whether the sender is a player. Warp data is split between two files. config.yml holds the
 * WarpList name list and the DisabledWarps list, and Warps.yml holds the coordinates, keyed by
 * warp name. The create, remove, enable and disable branches update config.yml here and leave
 * Warps.yml to WarpHandler. WarpHandler reads these static fields too, so they must be set in
 * onEnable before any command reaches it.
 */
package me.pogo4545.server.nw;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FusionPads extends JavaPlugin {

	public static final String NAME = ChatColor.GOLD + "[FusionPads]";
	public static final String VERSION = "0.01 Development";

	/**
	 * In-memory copy of Warps.yml. WarpHandler copies this reference and warpFile into its own
	 * static fields when that class is first initialized, so it does not see later reassignments
	 * here.
	 */
	public static FileConfiguration warpConfig;
	public static File warpFile;
	public static File defFileLoc;
	public static FileConfiguration config;
	/**
	 * Read from SamePadSameLocation. Bukkit's getBoolean gives false when the key is absent. When
	 * it is true, warpPlayer moves everyone standing on the sender's pad.
	 */
	public static Boolean SAMEPADSAMELOCAION;

	@Override
	public void onEnable() {
		// Writes the plugin's default config.yml only when none exists, so the reads below find
		// their keys.
		saveDefaultConfig();
		// An IOException from Metrics is ignored, so startup carries on without it.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
		}

		SAMEPADSAMELOCAION = this.getConfig().getBoolean("SamePadSameLocation");
		config = this.getConfig();
		defFileLoc = this.getDataFolder();
		warpFile = new File(getDataFolder(), "Warps.yml");
		// Loading a missing file yields an empty configuration, which the block below writes out
		// so that Warps.yml exists on disk.
		warpConfig = YamlConfiguration.loadConfiguration(warpFile);

		if (!warpFile.exists()) {
			try {
				warpFile.createNewFile();
				try {
					warpConfig.save(warpFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDisable() {

	}

	/**
	 * Returns true for fp and pwarp whatever the outcome, so Bukkit prints no usage text for them.
	 * Any other label returns false. A missing or unknown fp subcommand shows the menu.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		CommandSender p = sender;
		if (cmd.getLabel().equalsIgnoreCase("fp")) {
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("create")) {
					if (p.hasPermission("fp.create")){
					if (sender instanceof Player) {										
							Player s = (Player) sender;
							if (args.length > 1) {
								// Removing the name and then adding it keeps it once in WarpList
								// and moves it to the end. For example, [a, b] followed by create
								// a gives [b, a]. The list is saved before the coordinates are
								// written.
								List<String> n = config.getStringList("WarpList");
								n.remove(args[1]);
								n.add(args[1]);
								config.set("WarpList", n);
								saveConfig();
								WarpHandler.createWarp(s, args[1], s.getLocation());																						
							} else {
								s.sendMessage(ChatColor.RED
										+ "Invalid arguments. Correct usage /fp create (warpname)");
							}
						
					} else {
						p.sendMessage(NAME + ChatColor.RED
								+ " You must be a player to run this command!");

					}
				} else {
					p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
				}

				} else if (args[0].equalsIgnoreCase("remove")) {
					if (p.hasPermission("fp.delete")){
					if (sender instanceof Player) {

						Player s = (Player) sender;
						if (args.length > 1) {
							// The name leaves WarpList even when Warps.yml has no such warp, in
							// which case removeWarp reports it as missing.
							List<String> n = config.getStringList("WarpList");
							n.remove(args[1]);
							config.set("WarpList", n);
							saveConfig();
							WarpHandler.removeWarp(warpConfig, s, args[1]);
						} else {
							s.sendMessage(ChatColor.RED
									+ "Invalid arguments. Correct usage /fp delete (warpname)");
						}
					} else {
						p.sendMessage(NAME + ChatColor.RED
								+ " You must be a player to run this command!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
				}
				} else if (args[0].equalsIgnoreCase("reload")){
					if (p.hasPermission("fp.reload")){
						try {
							// The in-memory warps are written to disk first. Only config.yml is
							// re-read after that, so warpConfig keeps its current contents.
							warpConfig.save(warpFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						reloadConfig();
						// reloadConfig puts a new configuration object behind getConfig, so the
						// static reference and the flag are refreshed here. Otherwise they would
						// keep the values from before the reload.
						config = getConfig();
						SAMEPADSAMELOCAION = config.getBoolean("SamePadSameLocation");
						p.sendMessage(NAME + ChatColor.GREEN + " Plugin reloaded!");
					} else {
						p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
					}
				} else if (args[0].equalsIgnoreCase("warp")){
					if (p.hasPermission("fp.warp")){
					if (sender instanceof Player){
						Player s = (Player) sender;
						if (args.length > 1){
							WarpHandler.warpPlayer(s, args[1]);
						} else {
							s.sendMessage(ChatColor.RED + "Invalid arguments. Correct usage /fp warp (warpname)");
						}
					} else {
						p.sendMessage(NAME + ChatColor.RED + " You must be a player to run this command!");
					}
				} else {
					p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
				}
				} else if (args[0].equalsIgnoreCase("version")){
					p.sendMessage(NAME + ChatColor.GRAY + " Version " + VERSION);
				} else if (args[0].equalsIgnoreCase("fw")){						
					if (sender instanceof Player){
						if (args.length > 1){							
							Player s = (Player) sender;
							WarpHandler.forceWarp(s, args[1]);
						} else {
							p.sendMessage(ChatColor.RED + "Invalid arguments. Correct usage /fp fw (warpname)");
						}
					} else {
						p.sendMessage(NAME + ChatColor.RED + " You must be a player to run this command!");
					}
				} else if (args[0].equalsIgnoreCase("disable")){
					if (p.hasPermission("fp.disable")){
						if (args.length > 1){
							// Removing before adding keeps each name in DisabledWarps once, so one
							// enable clears it.
							List<String> l = config.getStringList("DisabledWarps");
							l.remove(args[1]);
							l.add(args[1]);
							config.set("DisabledWarps", l);
							saveConfig();
							p.sendMessage(ChatColor.GREEN + args[1] + " has been disabled!");
						} else {
							p.sendMessage(ChatColor.RED + "Invalid arguments. Correct usage /fp disable (warpname)");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
					}
				} else if (args[0].equalsIgnoreCase("enable")){
					if (p.hasPermission("fp.enable")){
						if (args.length > 1){
							// Removes one occurrence of the name. Because disable keeps each name
							// unique, that clears it. A name that is not in the list still saves
							// and is reported as enabled.
							List<String> l = config.getStringList("DisabledWarps");
							l.remove(args[1]);												
							config.set("DisabledWarps", l);
							saveConfig();
							p.sendMessage(ChatColor.GREEN + args[1] + " has been enabled!");
						} else {
							p.sendMessage(ChatColor.RED + "Invalid arguments. Correct usage /fp enable (warpname)");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
					}
				} else if (args[0].equalsIgnoreCase("list")){
					// Needs no permission and also works from the console. The names are joined
					// with a space after each one.
					String wlist = ChatColor.GOLD + "Warps: " + ChatColor.GRAY;
						for (String name : config.getStringList("WarpList")){
							wlist = wlist + name + " ";
						}
					p.sendMessage(wlist);
				} else if (args[0].equalsIgnoreCase("rw")){
					if (p.hasPermission("fp.randomwarp")){
						if (sender instanceof Player){
							Player s = (Player) sender;
							WarpHandler.randomWarp(s);
						} else {
							p.sendMessage(NAME + ChatColor.RED + " You must be a player to run this command!");
						}
					} else {
						p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
					}
			} 
				
				else {
					showMenu(p);
				}
			} else {
				showMenu(p);
			}
			return true;
		} else if (cmd.getLabel().equalsIgnoreCase("pwarp")) {
			if(p.hasPermission("fp.warp")) {
			if (sender instanceof Player) {
				Player s = (Player) sender;
				if (args.length > 0){
					WarpHandler.warpPlayer(s, args[0]);
				} else {					
					s.sendMessage(ChatColor.RED + "Invalid arguments. Correct usage /pwarp (warpname)");
				}
			} else {
				p.sendMessage(NAME + ChatColor.RED
						+ " You must be a player to run this command!");
			}
		} else {
			p.sendMessage(ChatColor.RED + "You do not have the right permissions!");
		}
			return true;
		}

		return false;

	}

	public static void showMenu(CommandSender p) {
		p.sendMessage(ChatColor.GOLD + "----------Warp Plugin----------");
		p.sendMessage(ChatColor.GREEN + "/fp create - Creats a portal");
		p.sendMessage(ChatColor.GREEN + "/fp remove - Removes a portal");
		p.sendMessage(ChatColor.GREEN + "/fp reload - Reloads the plugin");
		p.sendMessage(ChatColor.GREEN + "/fp version - Shows the version");
		p.sendMessage(ChatColor.GREEN + "/fp enable - Enables a warp");
		p.sendMessage(ChatColor.GREEN + "/fp disable - Disables a warp");
		p.sendMessage(ChatColor.GREEN + "/fp list - Lists all warps");
		p.sendMessage(ChatColor.GREEN + "/fp rw - Random location warping");
		p.sendMessage(ChatColor.GREEN + "/fp fw - Forcive warping (no pad)");
		p.sendMessage(ChatColor.GREEN + "/fp warp - Warps to a portal");
		p.sendMessage(ChatColor.GREEN + "/pwarp - Same as above.");
		p.sendMessage(ChatColor.GOLD + "---------------------------------");
	}

	public static boolean checkIfDisabled(Player p, String warp) {
		boolean isDone = false;
		// Matches by exact, case-sensitive string equality against DisabledWarps and stops at the
		// first hit.
		for (String pname : config.getStringList("DisabledWarps")) {
			if (warp.equals(pname)) {
				isDone = true;
				break;
			}
		}

		return isDone;

	}

}
