/*
 * Loads config.yml into static settings, opens PlayerBans.yml (player name to true, false or the
 * string UNBANNED) and, when the life system is on, LifeSystem.yml (player name to lives), and
 * serves the /dp command. The static fields are shared with DeathListener, which calls
 * checkIfBanned on join and banPlayer on death. /dp ban stores true, /dp unban stores UNBANNED,
 * and the player's next join turns that marker back into false. The tables start null, so onEnable
 * must run before anything reads them.
 */
package me.pogo4545.server.death;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/**
 * Settings and tables are static so DeathListener and the static helpers below can use them
 * without a plugin reference.
 */
public class DeathPlugin extends JavaPlugin{	//Custom MetaData and Config Data
	public static String VERSION = "1.05";
	public static final String NAME = "DeathPlugin";
	public static String CUSTOMPLAYERBANMESSAGE = "You have died! You will never return to this minecraft server!";
	public static String BANMESSAGE = "You have died!";
	
	//Main Logger
	Logger log = Logger.getLogger("Minecraft");
	
	
	/**
	 * These defaults hold only until onEnable overwrites them from config.yml. BANPLAYERONDEATH is
	 * not loaded from config.yml, either here or on reload.
	 */
	public static Boolean BROADCASTDEATH = true;
	public static Boolean BANPLAYERONDEATH= true;
	public static Boolean REMOVEFLYINGY = false;
	public static Boolean TIMERENABLED = false;
	public static Boolean HOLDINGHEIGHTENABLED = false;
	public static Boolean DOESPVPBANPLAYERS = true;
	public static Boolean LIFESYSTEMENABLED = false;
	/**
	 * DEATHTIMEINSECONDS is how long banPlayer holds the player before the kick, FLIGHTMULTIPLIER
	 * scales each rise, MAXHEIGHT caps it when holding height is on, and DEFAULTLIVES seeds new
	 * players.
	 */
	public static int DEATHTIMEINSECONDS = 30;
	public static int FLIGHTMULTIPLIER = 5;
	public static int MAXHEIGHT = 300;
	public static int DEFAULTLIVES = 5;
	
	/**
	 * banStatus is PlayerBans.yml in memory and customConfig is its file. lsFile and lsConfig stay
	 * null unless the life system was on at startup.
	 */
	public static FileConfiguration banStatus;
	public static File customConfig;
	public static FileConfiguration config;
	public static File lsFile;
	public static FileConfiguration lsConfig;
	public static List<String> DISABLEDWORLDS;
	
	
	
	@Override
	public void onEnable() {
		new DeathListener(this);
		//A fresh install of the plugin will make it create its own custom config for the following data.
		this.saveDefaultConfig();
		// Settings are copied into static fields here and again by the reload subcommand.
		LIFESYSTEMENABLED = this.getConfig().getBoolean("LifeSystemEnabled");
		DEFAULTLIVES = this.getConfig().getInt("DefaultLifes");
		BROADCASTDEATH = this.getConfig().getBoolean("BroadcastDeath");
		REMOVEFLYINGY = this.getConfig().getBoolean("RemoveFlyingY");
		DEATHTIMEINSECONDS = this.getConfig().getInt("DeathTimeInSeconds");
		BANMESSAGE = this.getConfig().getString("BanMessage");
		FLIGHTMULTIPLIER = this.getConfig().getInt("FlightSpeedMultiplier");
		CUSTOMPLAYERBANMESSAGE = this.getConfig().getString("PlayerOnBanMessage");
		HOLDINGHEIGHTENABLED = this.getConfig().getBoolean("IsHoldingHeightEnabled");
		MAXHEIGHT = this.getConfig().getInt("MaxYValue");
		DOESPVPBANPLAYERS = this.getConfig().getBoolean("DoesPVPBanPlayers");
		
		// Kept for checkIfWorldisDisabled, which reads DisabledWorlds from it on each death.
		config = this.getConfig();

		
		// An IOException from metrics is swallowed, so it does not stop the plugin from enabling.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
		
		} catch (IOException e) {
		}
		
		customConfig = new File(getDataFolder(), "PlayerBans.yml");
		// Loading a missing file gives an empty configuration, so banStatus is usable either way,
		// and the file is only created afterwards.
		banStatus = YamlConfiguration.loadConfiguration(customConfig);
		
        if (!customConfig.exists()) {        
            try {
            	customConfig.createNewFile();

    			try {
    				banStatus.save(customConfig);
    			} catch (IOException e2) {
    				e2.printStackTrace();
    			}
            	
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		
        // Because lsConfig stays null when this is skipped, each life-system path first checks
        // LIFESYSTEMENABLED.
        if(LIFESYSTEMENABLED) {
        	lsFile =  new File(getDataFolder(), "LifeSystem.yml");
    		lsConfig = YamlConfiguration.loadConfiguration(lsFile);
			if (!lsFile.exists()) {        
	            try {
	            	lsFile.createNewFile();

	    			try {
	    				lsConfig.save(lsFile);
	    			} catch (IOException e2) {
	    				e2.printStackTrace();
	    			}
	            	
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
        }
        
		
	}
	/**
	 * Only the ban table is written on shutdown, since life counts are saved as soon as each one
	 * changes.
	 */
	@Override
	public void onDisable() { saveConfig(banStatus);}
	 
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		CommandSender p = sender;
		// Every /dp input returns true, so Bukkit prints no usage text. Bare /dp and unknown
		// subcommands show the menu instead.
		if (cmd.getLabel().equalsIgnoreCase("dp")) { 
			if(args.length > 0) {
				if(args[0].equalsIgnoreCase("unban")) {
					if(p.hasPermission("deathplugin.unban")) {
						if(args.length > 1)
						{
							cunbanPlayer(args[1], p);
						} else {
							p.sendMessage(ChatColor.RED + "Incorrect usage! /dp unban (player)");
						}
					}
					else {p.sendMessage(ChatColor.RED + "You do not have the correct permissions!");}
				} else if(args[0].equalsIgnoreCase("ban")) {
					if(p.hasPermission("deathplugin.ban")) {

						if(args.length > 1)
						{
							cbanPlayer(args[1], p);
						} else {
							p.sendMessage(ChatColor.RED + "Incorrect usage! /dp ban (player)");
						}
					}
					else {p.sendMessage(ChatColor.RED + "You do not have the correct permissions!");}
				} else if(args[0].equalsIgnoreCase("reload")) {
					if(p.hasPermission("deathplugin.reload")) {
						// Pending ban changes are written out first, since reloadConfig rereads
						// only config.yml and not PlayerBans.yml.
						saveConfig(banStatus);
						reloadConfig();
						// Every setting but LifeSystemEnabled is read again; that one decides at enable
						// whether LifeSystem.yml is opened, so it takes a restart.
						config = getConfig();
						BROADCASTDEATH = config.getBoolean("BroadcastDeath");
						REMOVEFLYINGY = config.getBoolean("RemoveFlyingY");
						HOLDINGHEIGHTENABLED = config.getBoolean("IsHoldingHeightEnabled");
						DOESPVPBANPLAYERS = config.getBoolean("DoesPVPBanPlayers");
						FLIGHTMULTIPLIER = config.getInt("FlightSpeedMultiplier");
						DEATHTIMEINSECONDS = config.getInt("DeathTimeInSeconds");
						MAXHEIGHT = config.getInt("MaxYValue");
						DEFAULTLIVES = config.getInt("DefaultLifes");
						BANMESSAGE = config.getString("BanMessage");
						CUSTOMPLAYERBANMESSAGE = config.getString("PlayerOnBanMessage");
						p.sendMessage(ChatColor.GREEN + "Plugin reloaded!");
					}
					else {p.sendMessage(ChatColor.RED + "You do not have the correct permissions!");}
				} else if(args[0].equalsIgnoreCase("version")) {
					p.sendMessage(ChatColor.GRAY + "[" + NAME + "] "+ ChatColor.GOLD+"Version: " + ChatColor.GREEN + VERSION);
					p.sendMessage(ChatColor.GRAY + "[" + NAME + "] "+ ChatColor.GOLD+"Plugin created and developed by Vexmoor!");
				} else if(args[0].equalsIgnoreCase("ls")) {
					// Bare /dp ls shows a player their own lives, plus the admin syntax if they
					// hold deathplugin.lifesystem. The console gets the usage line instead.
					if(!(args.length > 1)) {
						if(LIFESYSTEMENABLED) {
							if(sender instanceof Player) {
								Player s = (Player)sender;
								int remainingLives = lsConfig.getInt(s.getName());
								s.sendMessage(ChatColor.GOLD+"You have " + remainingLives + " lives left!");
								
						
								if(s.hasPermission("deathplugin.lifesystem")) {
										p.sendMessage(ChatColor.GRAY+"Life system commands!");
										p.sendMessage(ChatColor.GREEN+"/dp ls (add/remove) <amount> (player)");
								}
								
							} else {
								p.sendMessage(ChatColor.RED+"Incorrect console usage! /dp ls (add/remove) <amount> (player)");
							}
							
						} else {
							p.sendMessage(ChatColor.RED+"The life system is disabled!");
						}
						
						
					} else {
						if(LIFESYSTEMENABLED) {
							if(p.hasPermission("deathplugin.lifesystem")) {
								// The admin form needs four words (ls, add or remove, amount,
								// player), and the player must already have a life entry, which is
								// created on first join.
								if(args.length > 3) {
										if(args[1].equalsIgnoreCase("add")) {
											if(lsConfig.contains(args[3]) ) {
												// The pattern rejects only amounts that contain a
												// letter. For example, /dp ls add 3 Steve with Steve
												// at 2 lives stores 5.
												String regex = ".*[A-Za-z].*";
												if(!(args[2].matches(regex)))
												{
													int a = Integer.parseInt(args[2]);
													int lives = lsConfig.getInt(args[3]) + a;
													lsConfig.set(args[3], lives);
													saveAnyConfig(lsConfig,lsFile);
													p.sendMessage(ChatColor.GREEN+args[3]+" now has "+lives+" lives!");
												} else {
													p.sendMessage(ChatColor.RED+"[Error] You cannot have letters for this variable!");
												}
											} else {
												p.sendMessage(ChatColor.RED+"That player has never joined this server!");
											}
											
										} else if(args[1].equalsIgnoreCase("remove")) {
											if(lsConfig.contains(args[3]) ) {
												String regex = ".*[A-Za-z].*";
												if(!(args[2].matches(regex)))
												{
													int a = Integer.parseInt(args[2]);
													// The result is stored as it is. For example,
													// removing 3 from 2 stores -1, and any count of 1 or
													// below bans on the next death.
													int lives = lsConfig.getInt(args[3]) - a;
													lsConfig.set(args[3], lives);
													saveAnyConfig(lsConfig,lsFile);
													p.sendMessage(ChatColor.GREEN+args[3]+" now has "+lives+" lives!");
												} else {
													p.sendMessage(ChatColor.RED+"[Error] You cannot have letters for this variable!");
												}
											} else {
												p.sendMessage(ChatColor.RED+"That player has never joined this server!");
											}
											
										} else {
											p.sendMessage(ChatColor.RED+"Incorrect console usage! /dp ls (add/remove) <amount> (player)");
										}
								} else {
									p.sendMessage(ChatColor.RED+"Incorrect console usage! /dp ls (add/remove) <amount> (player)");
								}
							
							}
						} else {
							p.sendMessage(ChatColor.RED+"The life system is disabled!");
						}
					}
					
				}

				else { promptCommandMenu(p);}
			} else { promptCommandMenu(p);}
			return true;
		} else { return false; }
	}
		
	
	

	//Banning System
	
	public static void checkIfBanned(Player p, FileConfiguration c)
	{

		// The UNBANNED marker lets the player back in once: they are stopped, healed, set on the
		// ground, and their flag is stored and saved as false. Otherwise a stored true kicks them
		// with BANMESSAGE.
		if(c.getString(p.getName()).equals("UNBANNED")) 
		{
			p.setVelocity(new Vector(0,0,0)); //Set velocity to 0
			p.setHealth(20);
			lowerPlayerSafely(p, p.getLocation());
			p.sendMessage(ChatColor.GREEN+"Welcome Back!");
			c.set(p.getName(), false);
			saveConfig(c);
	
		}
		else
		{
			if(c.getBoolean(p.getName())) {p.kickPlayer(ChatColor.RED + BANMESSAGE);	}
		}
	}
	
	/**
	 * Puts the player one block above the highest block in their column. For example, a top block
	 * at 70 places them at y 71, which brings them down from wherever banPlayer left them.
	 */
	public static void lowerPlayerSafely(Player p, Location l) {
		int y = l.getWorld().getHighestBlockYAt(l) + 1;
		l.setY(y);
		p.teleport(l);
	}
	
	public static void banPlayer(String username, Location l, Player p)
	{

		double y = l.getY();
		l.setY(y);
		if(BROADCASTDEATH) { Bukkit.broadcastMessage(ChatColor.AQUA + p.getName() +" Has died!");}
		if(BANPLAYERONDEATH){p.sendMessage(ChatColor.RED+CUSTOMPLAYERBANMESSAGE);}
		else{ p.sendMessage(ChatColor.RED+"You have died!");}
		
		World w = p.getWorld(); 
		if(!BANPLAYERONDEATH) {p.sendMessage(ChatColor.RED+"The owner has disabled banning, so come back when you die!");}
		// Times are whole seconds taken from System.nanoTime, so the wait is DEATHTIMEINSECONDS
		// give or take about one second.
		int timeSeconds = (int) TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
		int finalNum = timeSeconds + DEATHTIMEINSECONDS;
		// With REMOVEFLYINGY on, the player is struck and kicked at once, without any wait.
		if(!REMOVEFLYINGY)
		{
			// Lift the player upwards until the death time has passed
			while(timeSeconds < finalNum)
			{
				// The loop runs on the calling thread until the deadline, so banPlayer returns
				// only after the death time has passed.
				if(HOLDINGHEIGHTENABLED)
				{
					// Once y reaches MAXHEIGHT, the player is held in place by teleporting to the
					// same spot on each pass.
					if(y >= MAXHEIGHT)
					{
						p.teleport(l);	
					} else {
						// Each pass rises 0.0001 * FLIGHTMULTIPLIER blocks, which is 0.0005 with
						// the default of 5. The total rise therefore depends on how many passes
						// fit into the time.
						y += 0.0001 * FLIGHTMULTIPLIER;
						l.setY(y);
						p.teleport(l);
					}
				} else {
					y += 0.0001 * FLIGHTMULTIPLIER;
					l.setY(y);
					p.teleport(l);	
				}
				
				timeSeconds = (int) TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
				
			}
		}
		// Lightning strikes at the final position, then the kick message is chosen by
		// BANPLAYERONDEATH.
		w.strikeLightning(l);
		if(BANPLAYERONDEATH) { p.kickPlayer(ChatColor.RED + BANMESSAGE);}
		else{ p.kickPlayer(ChatColor.RED + "You have died! Rejoin when you have the chance!");}

		
	}
	/**
	 * Writes to PlayerBans.yml whatever configuration is passed in; saveAnyConfig takes the target
	 * file instead.
	 */
	public static void saveConfig(FileConfiguration config) {
		try {
			config.save(customConfig);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void saveAnyConfig(FileConfiguration config,File file) {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * A name with no entry gets one created as true, so a player can be banned before their first
	 * join, and the join handler then finds the true flag.
	 */
	public static void cbanPlayer(String username, CommandSender p) {
		if(banStatus.contains(username)) {
			banStatus.set(username, true);
			try {
				banStatus.save(customConfig);
			} catch (IOException e) {
				e.printStackTrace();
				p.sendMessage(ChatColor.RED+"Error: Ban failed. Check console or consult Vexmoor.");
			}
			
			
			p.sendMessage(ChatColor.GREEN+username + " has become banned!");
		}
		else {p.sendMessage(ChatColor.GREEN+username + " has never joined the server, but will be banned."); if(!(banStatus.contains(username))) { banStatus.createSection(username); banStatus.set(username, true); saveConfig(banStatus);}}

	} 
	
	/**
	 * Stores the UNBANNED marker rather than false, so the next join runs the welcome-back path in
	 * checkIfBanned, which moves the player down and then stores false. Names never seen are
	 * refused.
	 */
	public static void cunbanPlayer(String username, CommandSender p) {
		
		if(banStatus.contains(username)) {
			banStatus.set(username, "UNBANNED");
			try {
				banStatus.save(customConfig);
			} catch (IOException e) {
				e.printStackTrace();
				p.sendMessage(ChatColor.RED+"Error: Unban failed. Check console or consult Vexmoor.");
			}
			
			
			p.sendMessage(ChatColor.GREEN+username + " has become unbanned!");
		}
		else {p.sendMessage(ChatColor.RED + username + " has never joined this server!");}

	} 
	public static void promptCommandMenu(CommandSender p) {
		// Holding any one of the unban, ban or reload permissions shows the full menu, and
		// everyone else sees only the version line.
		if((p.hasPermission("deathplugin.unban"))|| (p.hasPermission("deathplugin.ban")) || (p.hasPermission("deathplugin.reload"))) {
			p.sendMessage(ChatColor.YELLOW+"----------Death Plugin----------");
			p.sendMessage(ChatColor.GREEN+"/dp ban (player)"+" - Bans a Player");
			p.sendMessage(ChatColor.GREEN+"/dp unban (player)"+" - Unbans a Player");
			p.sendMessage(ChatColor.GREEN+"/dp reload"+" - Reloads the plugin");
			p.sendMessage(ChatColor.GREEN+"/dp version"+" - Shows the plugins version.");
			p.sendMessage(ChatColor.GREEN+"/dp ls"+" - Shows the lifesystem commands (If enabled).");
			p.sendMessage(ChatColor.YELLOW+"--------------------------------");
		}
		else {
			p.sendMessage(ChatColor.YELLOW+"----------Death Plugin----------");
			p.sendMessage(ChatColor.GREEN+"/dp version"+" - Shows the plugins version.");
			p.sendMessage(ChatColor.YELLOW+"--------------------------------");
		}

	}
	
	
	/**
	 * Compares the player's world name exactly, case included, with DisabledWorlds, read fresh
	 * from config so a reload takes effect. An absent list means no world is disabled.
	 */
	public static boolean checkIfWorldisDisabled(Player p) {
		boolean isDone = false;
		for(String world : config.getStringList("DisabledWorlds"))
		{
			if(p.getWorld().getName().equals(world))
			{
				isDone = true;
				break;
			}
		}
		return isDone;
		
	}
}
