// Stand-in for the Bukkit server API: the server's main thread, which runs the plug-ins' tasks, 20 ticks a second, and the console lines.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private static final long MILLIS_PER_TICK = 50;
	private volatile Thread mainThread;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			return mainThread = new Thread(runnable, "Server thread");
		}
	});

	public void scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
		executor.scheduleAtFixedRate(task, delayTicks * MILLIS_PER_TICK, periodTicks * MILLIS_PER_TICK, TimeUnit.MILLISECONDS);
	}

	// Runs work on the main thread, between the tasks' runs
	public <T> Future<T> callOnMainThread(Callable<T> work) {
		return executor.submit(work);
	}

	public boolean isMainThread() {
		return Thread.currentThread() == mainThread;
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}
