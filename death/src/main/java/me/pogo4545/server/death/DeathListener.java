/*
 * Reacts to player events, reading and writing the static ban and life tables held by DeathPlugin.
 * On join it makes sure the player has a ban entry, and a life count when the life system is on,
 * before it enforces or clears a ban. On death it either takes a life or marks the player banned
 * and hands off to DeathPlugin.banPlayer. The quit, kick and login handlers blank their messages
 * for players whose entry reads as banned.
 */
package me.pogo4545.server.death;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class DeathListener implements Listener {

	/**
	 * Registers itself with the plugin manager on construction, so onEnable only has to create it.
	 */
	public DeathListener(DeathPlugin plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		// getBoolean gives false for a missing entry and for the UNBANNED string marker, so only
		// players still stored as true join silently.
		if(DeathPlugin.banStatus.getBoolean(event.getPlayer().getName())) {event.setJoinMessage("");}
		
		if(DeathPlugin.LIFESYSTEMENABLED) {
			// New players start with DEFAULTLIVES, and an existing count is left as it is.
			if(!DeathPlugin.lsConfig.contains(event.getPlayer().getName())) {
				DeathPlugin.lsConfig.set(event.getPlayer().getName(), DeathPlugin.DEFAULTLIVES);
				try {
					DeathPlugin.lsConfig.save(DeathPlugin.lsFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		// The entry is created as false for first-timers because checkIfBanned calls
		// getString(...).equals on it and needs a value to be there.
		if(!event.getPlayer().hasPermission("deathplugin.untouchable"))
		{
			if(!(DeathPlugin.banStatus.contains(event.getPlayer().getName()))) {
				DeathPlugin.banStatus.createSection(event.getPlayer().getName());
				DeathPlugin.banStatus.set(event.getPlayer().getName(), false);
				try {
					DeathPlugin.banStatus.save(DeathPlugin.customConfig);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			DeathPlugin.checkIfBanned(event.getPlayer(), DeathPlugin.banStatus);
			
		}
		else
		{

			if(!(DeathPlugin.banStatus.contains(event.getPlayer().getName()))) {
				DeathPlugin.banStatus.createSection(event.getPlayer().getName());
				DeathPlugin.banStatus.set(event.getPlayer().getName(), false);
				try {
					DeathPlugin.banStatus.save(DeathPlugin.customConfig);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// A boolean entry reads back as "true" or "false", so only the UNBANNED marker left by
			// /dp unban fails this test. That marker is turned back into false without a kick,
			// while a still-banned untouchable player is only warned.
			if(!(DeathPlugin.banStatus.getString(event.getPlayer().getName()).equals("UNBANNED"))) {
				if(DeathPlugin.banStatus.getBoolean(event.getPlayer().getName()))
				{
					event.getPlayer().sendMessage(ChatColor.GRAY + "[" + DeathPlugin.NAME + "] "+ ChatColor.RED + "You were suppressed into the server!");
					event.getPlayer().sendMessage(ChatColor.GREEN + "It is recommended that you unban yourself!");
				}
			}
			else
			{
				// This change is in memory only and reaches disk at the next save of banStatus,
				// such as in onDisable.
				DeathPlugin.banStatus.set(event.getPlayer().getName(), false);
			}

		}
	}
	
	/**
	 * HIGHEST priority means this runs after lower-priority listeners, so the blank death message
	 * it sets overrides theirs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerDeath(PlayerDeathEvent event)
	{

		boolean isDisabledFromWorlds = DeathPlugin.checkIfWorldisDisabled(event.getEntity());
		// The ban path runs only for deaths without a killer, unless DOESPVPBANPLAYERS is on, and
		// never in a world listed under DisabledWorlds.
		if (event.getEntity() instanceof org.bukkit.entity.Player && (event.getEntity().getKiller() == null || DeathPlugin.DOESPVPBANPLAYERS) && !isDisabledFromWorlds)
		{
			// With the life system on, a count of 1 or less bans instead of decrementing, and a
			// missing entry reads as 0. For example, 3 lives becomes 2, but 1 life bans.
			if(!DeathPlugin.LIFESYSTEMENABLED || DeathPlugin.lsConfig.getInt(event.getEntity().getName()) <= 1) {
				Player p = event.getEntity();
				if(!p.hasPermission("deathplugin.untouchable")) {

				
					event.setDeathMessage("");
					// Health is restored and the player is moved to the top block of their column
					// before banPlayer takes over.
					p.setHealth(20.0);
					Location pl = (event.getEntity().getPlayer().getLocation());
		        	pl.setY(pl.getWorld().getHighestBlockYAt(pl));
		        	p.teleport(pl);
					// The flag is saved before banPlayer is called, because that call holds the
					// player for the death time and then kicks them.
					DeathPlugin.banStatus.set(event.getEntity().getPlayer().getName(), true);
					try {
						DeathPlugin.banStatus.save(DeathPlugin.customConfig);
					} catch (IOException e) {
						e.printStackTrace();
					}
					DeathPlugin.banPlayer((p.getName()),pl,p.getPlayer());
				}
			} else {
				// Reached only with the life system on and more than 1 life left, and the new
				// count is saved at once.
				int remainingLives = DeathPlugin.lsConfig.getInt(event.getEntity().getName());
				Player p = event.getEntity();
				int newlives = remainingLives - 1;
				p.sendMessage(ChatColor.RED + "You have " + newlives + " lives left!");
				DeathPlugin.lsConfig.set(p.getName(),newlives);
				DeathPlugin.saveAnyConfig(DeathPlugin.lsConfig, DeathPlugin.lsFile);
			}
		}
	}
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent event)
	{
		// All three leave and login handlers key on the same stored flag: the quit message becomes
		// null, the kick leave message and the login kick message become empty.
		if(DeathPlugin.banStatus.getBoolean(event.getPlayer().getName())) {event.setQuitMessage(null);}
	}
	
	@EventHandler
	public void onPlayerKicked(PlayerKickEvent event)
	{
		if(DeathPlugin.banStatus.getBoolean(event.getPlayer().getName())) {event.setLeaveMessage("");}
	}
	
	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent event)
	{
		if(DeathPlugin.banStatus.getBoolean(event.getPlayer().getName())) {event.setKickMessage("");}
	}
	
	

}
