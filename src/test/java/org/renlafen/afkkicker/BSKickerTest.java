/*
 * Each test gets a fresh temporary plugins folder, may write config.yml into it, and loads
 * BSKicker through JavaPlugin.load, whose onEnable the tests expect to read the settings and
 * register the join listener. Players are anonymous Player subclasses that record every message
 * and kick in said. Assertions then compare said and the online players. Check rounds run
 * synchronously: rounds moves the chosen players, clears BSKicker.checkLastTS and blocks until one
 * BSKChecksTask has run on the scheduler thread.
 */
package org.renlafen.afkkicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Enables BSKicker through the stand-in server's loading path, then runs its check rounds by hand on the
 * server's main thread, or once through the scheduler.
 */
public class BSKickerTest {

	// Rounds run by hand only: the scheduled task waits far longer than a test
	private static final String ROUNDS_CONFIG = "task: {initialDelayTicks: 100000, frequencyTicks: 100000}\n"
		+ "check: {frequencyMinutes: 0, maxIdleCount: 2, minPlayerCount: 2, idleKickMessage: Bye}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * JUnit makes a new Server for each test instance, so players, listeners and the scheduler
	 * thread never carry over; BSKicker's static fields do, which is why they are reset.
	 */
	private final Server server = new Server();
	private final List<String> said = new ArrayList<String>();

	private File enable(String config) throws Exception {
		// JavaPlugin.load sets the data folder to the plugins folder plus the plug-in's name, so
		// this is where BSKicker reads its settings.
		File file = new File(folder.getRoot(), "BSKicker/config.yml");
		if (config != null) {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), config.getBytes("UTF-8"));
		}
		BSKicker.server = null;
		JavaPlugin.load(server, BSKicker.class.getClassLoader(), folder.getRoot());
		return file;
	}

	private Player join(String name, boolean op, String... permissions) throws Exception {
		Player player = new Player(server, name, op, Arrays.asList(permissions)) {
			@Override
			public void sendMessage(String message) {
				said.add(getName() + ": " + message);
			}
			@Override
			public void kickPlayer(String message) {
				said.add(getName() + " kicked: " + message);
				// Calling super keeps the stub's main-thread check and removes the player from the
				// server.
				super.kickPlayer(message);
			}
		};
		server.join(player);
		return player;
	}

	private void rounds(int count, Player... movers) throws Exception {
		for (int i = 1; i <= count; i++) {
			for (Player mover : movers) {
				// Round i puts each mover at block x = i, so 1, 2 and 3 over three rounds, never
				// the spawn block x = 0 where unmoved players stay.
				mover.setLocation(new Location(i, 64, 0, 0, 0));
			}
			BSKicker.checkLastTS = 0;
			// get() blocks until the task has run on the main thread, so kicks pass the stub's
			// thread check and any failure surfaces here as an ExecutionException.
			server.getScheduler().callOnMainThread(Executors.callable(new BSKChecksTask())).get();
		}
	}

	@After
	public void stop() {
		server.getScheduler().shutdown();
	}

	@Test
	public void firstEnableWritesTheDefaultConfigAndUsesIt() throws Exception {
		File file = enable(null);
		assertArrayEquals(Files.readAllBytes(new File("src/main/resources/config.yml").toPath()), Files.readAllBytes(file.toPath()));
		assertEquals(3, BSKicker.checkMaxIdleCount);
		assertEquals(200, BSKicker.taskFrequencyTicks);
	}

	@Test
	public void existingConfigIsKeptAndMissingKeysComeFromTheDefaults() throws Exception {
		File file = enable(ROUNDS_CONFIG);
		assertEquals(ROUNDS_CONFIG, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertEquals(2, BSKicker.checkMaxIdleCount);
		assertEquals("Bye", BSKicker.checkIdleKickMessage);
		// logLevel is absent from ROUNDS_CONFIG, so the 4 comes from the jar's defaults.
		assertEquals(4, BSKicker.logLevel);
	}

	@Test
	public void malformedConfigIsLoggedAndTheListenerStillRegistered() throws Exception {
		final List<Level> levels = new ArrayList<Level>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				levels.add(record.getLevel());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger.getLogger("BSKicker").addHandler(handler);
		try {
			// This is an unclosed flow sequence, so reading the file throws.
			enable("task: [");
		} finally {
			Logger.getLogger("BSKicker").removeHandler(handler);
		}
		assertTrue(levels.contains(Level.SEVERE));
		join("ExampleAuthor", false);
		// The one line is the greeting, which shows that the join listener is live.
		assertEquals(1, said.size());
	}

	@Test
	public void roundsKickAnUnmovedPlayerAndKeepOneWhoMoved() throws Exception {
		enable(ROUNDS_CONFIG);
		join("Idle", false, "bsKicker.active");
		Player mover = join("Mover", false, "bsKicker.active");
		// Three rounds run with maxIdleCount 2: Idle never leaves spawn and is kicked with
		// ChatColor.GOLD's text plus the message, while Mover stays.
		rounds(3, mover);
		assertEquals(Arrays.asList("Idle kicked: \u00a76Bye"), said);
		assertEquals(Arrays.asList(mover), Arrays.asList(server.getOnlinePlayers()));
	}

	@Test
	public void theScheduledTaskKicksOnTheMainThread() throws Exception {
		enable("task: {initialDelayTicks: 1, frequencyTicks: 1}\ncheck: {frequencyMinutes: 0, maxIdleCount: 1}\n");
		join("Idle", false, "bsKicker.active");
		// Polls for up to 100 × 50 ms, about five seconds.
		for (int wait = 0; wait < 100 && server.getOnlinePlayers().length > 0; wait++) {
			Thread.sleep(50);
		}
		assertEquals(0, server.getOnlinePlayers().length);
	}

	@Test
	public void opsPlayersWithoutThePermissionAndTheSupportTeamAreNeverKicked() throws Exception {
		enable(ROUNDS_CONFIG);
		join("Boss", true, "bsKicker.active");
		join("Guest", false);
		join("ExampleAuthor", false, "bsKicker.active");
		// No one moves, yet the op, the player without bsKicker.active and the support-team player
		// all stay.
		rounds(3);
		assertEquals(3, server.getOnlinePlayers().length);
	}

	@Test
	public void tooFewPlayersOnlineMeansNoKick() throws Exception {
		enable(ROUNDS_CONFIG);
		join("Idle", false, "bsKicker.active");
		rounds(3);
		assertEquals(1, server.getOnlinePlayers().length);
	}

	@Test
	public void onlyTheSupportTeamIsGreetedOnJoin() throws Exception {
		enable(ROUNDS_CONFIG);
		join("ExampleAuthor", false);
		join("Bob", false, "bsKicker.active");
		assertEquals(Arrays.asList("ExampleAuthor: \u00a76BSKicker is running on this server."), said);
	}
}
