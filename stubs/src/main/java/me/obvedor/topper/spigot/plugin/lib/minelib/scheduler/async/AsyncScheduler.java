// Stand-in for the host plugin's library: repeating tasks off the main thread; one tick is 50 ms.
package me.obvedor.topper.spigot.plugin.lib.minelib.scheduler.async;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class AsyncScheduler {
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2, task -> {
        Thread thread = new Thread(task, "async-scheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final JavaPlugin plugin;

    private AsyncScheduler(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public static AsyncScheduler get(JavaPlugin plugin) {
        return new AsyncScheduler(plugin);
    }

    public ScheduledFuture<?> runTimer(Runnable task, long delayTicks, long periodTicks) {
        return EXECUTOR.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                plugin.getLogger().log(Level.WARNING, "A scheduled task failed", e);
            }
        }, delayTicks * 50, periodTicks * 50, TimeUnit.MILLISECONDS);
    }
}
