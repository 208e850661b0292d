// Stand-in for the host plugin's library: runs a task every N ticks while started.
package me.obvedor.topper.spigot.plugin.lib.topper.spigot.agent.runnable;

import java.util.concurrent.ScheduledFuture;

import me.obvedor.topper.spigot.plugin.lib.minelib.scheduler.async.AsyncScheduler;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;

public class SpigotRunnableAgent implements Agent {
    private final Runnable runnable;
    private final AsyncScheduler scheduler;
    private final long ticks;
    private ScheduledFuture<?> task;

    public SpigotRunnableAgent(Runnable runnable, AsyncScheduler scheduler, long ticks) {
        this.runnable = runnable;
        this.scheduler = scheduler;
        this.ticks = ticks;
    }

    @Override
    public void start() {
        task = scheduler.runTimer(runnable, ticks, ticks);
    }

    @Override
    public void stop() {
        if (task != null) {
            task.cancel(false);
        }
    }
}
