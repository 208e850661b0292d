/*
 * Keeps a timed holder's current range and rolls it over once its end has passed. start takes the
 * range stored under the holder's name, or makes and stores a new one, then runs check on an async
 * timer. When the end has passed, check hands the ended ranking to the reset consumer, stores a
 * range that starts now, and gives online players their initial values. UpdateAgent and ResetAgent
 * judge entries through isInRange, so they all read the one volatile range.
 */
package me.obvedor.timedtopper.agent;

import java.time.Instant;
import java.util.concurrent.ScheduledFuture;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.data.TimeRange;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.timedtopper.manager.TimeRangeManager;
import me.obvedor.topper.spigot.plugin.lib.minelib.scheduler.async.AsyncScheduler;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;

import org.bukkit.Bukkit;

/**
 * Keeps the holder's current time range and starts a new one when it ends.
 */
public class TimeAgent implements Agent {
    private final BaseTimedTopper plugin;
    private final TimedTopHolder holder;
    /**
     * Volatile because check replaces it on the timer's thread while other threads read it through
     * isInRange and the getters.
     */
    private volatile TimeRange timeRange;
    private ScheduledFuture<?> task;

    public TimeAgent(BaseTimedTopper plugin, TimedTopHolder holder) {
        this.plugin = plugin;
        this.holder = holder;
    }

    @Override
    public void start() {
        timeRange = plugin.get(TimeRangeManager.class).getTimeRange(holder.getName()).orElseGet(this::newTimeRange);
        // The first check comes after the other agents have started, so the ended range's entries are loaded
        task = AsyncScheduler.get(plugin).runTimer(this::check, 20L, 20L);
    }

    @Override
    public void stop() {
        if (task != null) {
            // Passing false lets a check that is already running finish instead of interrupting
            // it.
            task.cancel(false);
        }
    }

    private void check() {
        if (System.currentTimeMillis() < timeRange.endTime) {
            return;
        }
        // Runs before the new range is made, so the snapshot still holds the ended range's
        // ranking.
        holder.getResetAgent().handOnResult();
        timeRange = newTimeRange();
        Bukkit.getOnlinePlayers().forEach(player -> holder.getResetAgent().setInitialValue(player.getUniqueId()));
    }

    private TimeRange newTimeRange() {
        Instant now = Instant.now();
        TimeRange range = new TimeRange(now.toEpochMilli(), holder.getSetting().getTimeProvider().getNextTime(now).toEpochMilli());
        plugin.get(TimeRangeManager.class).setTimeRange(holder.getName(), range);
        return range;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public long getRemainingTime() {
        return Math.max(0, timeRange.endTime - System.currentTimeMillis());
    }

    public boolean isInRange(long timestamp) {
        // Read once so both bounds come from the same range even if check swaps it; the end is
        // exclusive, so a range of 1000 to 5000 excludes 5000.
        TimeRange range = timeRange;
        return range.startTime <= timestamp && timestamp < range.endTime;
    }

    /**
     * Gives the instant at which a range that starts at the given one ends.
     */
    public interface TimeProvider {
        Instant getNextTime(Instant instant);
    }
}
