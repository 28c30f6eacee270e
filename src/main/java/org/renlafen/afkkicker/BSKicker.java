/*
 * Plugin entry point that keeps every setting in static fields, which the task, player and
 * listener classes read directly. onEnable saves the server, loads config.yml over the defaults,
 * fills the support team, resets the check timestamp, registers the join listener and then
 * schedules the idle-check task. The config must be loaded before the task is scheduled, because
 * the scheduling call uses the delay and frequency read from it. log, logInfo and logFiner filter
 * messages by a numeric level.
 */
package org.renlafen.afkkicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class BSKicker extends JavaPlugin {
    
	// Plugin details
    private static final String version = "Beta 0.3";
    private static final Logger log = Logger.getLogger("BSKicker");
    private static final String author = "ExampleAuthor";
    private static List<String> supportTeam = new ArrayList<String>();
    
    // Log level default
    private static final int LOG_LEVEL_INFO = 4;
    /**
     * Higher numbers mean more important messages; a message is shown when its level is at least
     * logLevel.
     */
    private static final int LOG_LEVEL_FINER = 1;
    
    // Defaults, overridden from config.yml in initConfig()
    protected static long taskInitialDelayTicks = 200;
    protected static long taskFrequencyTicks = 200;
    protected static int checkFrequencyMin = 1;
    protected static int checkMaxIdleCount = 0;
    protected static int checkMinPlayerCount = 0;
    protected static String checkIdleKickMessage = "Kicked to make room for other players";
    protected static int logLevel = LOG_LEVEL_INFO;
    /**
     * Shared timestamp in milliseconds, written by onEnable and by BSKChecksTask after each
     * interval.
     */
    protected static long checkLastTS = 0;
    protected static Server server = null;
    
    // Check Execution Switches
    protected static boolean opsActive = true;
    /**
     * Read by BSKPlayer.isExempt: opsActive exempts ops, this one exempts players without the
     * bsKicker.active permission, and supportActive exempts names on the support team.
     */
    protected static boolean activePermActive = true;
    protected static boolean supportActive = true;
    
	@Override
	public void onEnable() {
	
		logInfo("BSKicker, (C) by ExampleAuthor");

		// The server is only captured when it is still null, since the field is static.
		if (server == null) server = getServer();
		
		initConfig();
		initSupportTeam();
		// Starting the clock now means the first idle check waits a full checkFrequencyMin after
		// enable, not just the first task run.
		checkLastTS = new Date().getTime();
		
		// Register Events
		server.getPluginManager().registerEvents(new BSKPlayerListener(), this);
		
		// The task runs on the main thread. It first runs after taskInitialDelayTicks and then
		// every taskFrequencyTicks; at 20 ticks per second, 200 ticks is 10 seconds.
		server.getScheduler().scheduleSyncRepeatingTask(this, new BSKChecksTask(), taskInitialDelayTicks, taskFrequencyTicks);
	}
	
	@Override
	public void onDisable() {
	}
	
	/**
	 * At the default level of 4, logInfo messages print and logFiner messages do not; setting
	 * log.level to 1 prints both. Every message that passes goes out through Logger.info.
	 */
	public static void log(String msg, int logLevel) {
		
		if ( logLevel >= BSKicker.logLevel ) {
			log.info( msg );
		}
	}
	
	public static void logInfo(String msg) {
		log(msg, LOG_LEVEL_INFO);
	}
	
	public static void logFiner(String msg) {
		log(msg, LOG_LEVEL_FINER);
	}
	
	/**
	 *  Load configuration from the data folder, writing the default config file first if it is missing
	 */
	private void initConfig() {
		
		try {
			
			getDataFolder().mkdirs();
			FileConfiguration cfg = getConfig();
			File cfgFile = new File(this.getDataFolder(), "config.yml");
			// The default file is written only when config.yml is not already a regular file in
			// the data folder.
			if ( !cfgFile.isFile() ) {
				saveDefaultConfig();
			}
			
			// Each value replaces its static default. logLevel is also read here but is not echoed
			// in the summary below.
			taskInitialDelayTicks = cfg.getLong("task.initialDelayTicks");
			taskFrequencyTicks = cfg.getLong("task.frequencyTicks");
			checkFrequencyMin = cfg.getInt("check.frequencyMinutes");
			checkMaxIdleCount = cfg.getInt("check.maxIdleCount");
			checkMinPlayerCount = cfg.getInt("check.minPlayerCount");
			checkIdleKickMessage = cfg.getString("check.idleKickMessage");
			logLevel = cfg.getInt("log.level");
			
			logInfo("BSKicker configured:\n task.initialDelayTicks=" + taskInitialDelayTicks + "\n task.frequencyTicks=" + 
				taskFrequencyTicks + "\n check.frequencyMinutes=" + checkFrequencyMin + "\n check.maxIdleCount=" + checkMaxIdleCount + 
				"\n check.minPlayerCount=" + checkMinPlayerCount + "\n check.idleKickMessage=" + checkIdleKickMessage);
		} catch (Throwable t) {
			// Any Throwable is caught, so settings assigned before the failure keep their new
			// values and later ones keep their defaults.
			log.log(Level.SEVERE, "bsKicker failed to load the configuration", t);
		}
	}
	
	/**
	 * The list is static, so each onEnable appends the same name again; contains checks still
	 * behave the same.
	 */
	private void initSupportTeam() {
		
		// Set the list of all valid bsKicker users that get messages (support team)
		supportTeam.add("ExampleAuthor");
	}
	
	public static String getAuthor() {
		return author;
	}

	/**
	 * Returns the live shared list itself; the join listener and BSKPlayer use it for name
	 * lookups.
	 */
	public static List<String> getSupportTeam() {
		return supportTeam;
	}
}
