// Stand-in for the Bukkit server API: runs the plug-ins' tasks off the main thread, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static final long MILLIS_PER_TICK = 50;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	public void scheduleAsyncRepeatingTask(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
		executor.scheduleAtFixedRate(task, delayTicks * MILLIS_PER_TICK, periodTicks * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
