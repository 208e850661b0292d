/*
 * Exposes timed leaderboards to Topper's query system as two queries, both resolving holders by
 * name through the timed top manager and using the acting player's UUID as the key. The holder
 * query reads a holder's values through its query display. The snapshot query reads rankings from
 * the holder's snapshot agent and adds the remain_time, remaining_time and end_time actions. load
 * forwards this manager to Topper's template under the timedtopper context.
 */
package me.obvedor.timedtopper.manager;

import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.logging.Level;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.topper.spigot.plugin.TopperPlugin;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.Loadable;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot.SnapshotAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryManager;
import me.obvedor.topper.spigot.plugin.lib.topper.query.holder.HolderQuery;
import me.obvedor.topper.spigot.plugin.lib.topper.query.simple.SimpleQueryDisplay;
import me.obvedor.topper.spigot.plugin.lib.topper.query.snapshot.SnapshotQuery;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class TimedQueryManager extends QueryManager<UUID> implements Loadable {
    private final BaseTimedTopper plugin;

    public TimedQueryManager(BaseTimedTopper plugin) {
        this.plugin = plugin;
        // Queries are registered in the constructor, so both exist before load forwards the
        // manager.
        addQuery(new HolderQuery<UUID, TimedData, TimedTopHolder, UUID>() {
            @Override
            protected Optional<TimedTopHolder> getHolder(@NotNull String name) {
                return plugin.get(TimedTopManager.class).getHolder(name);
            }

            @Override
            protected @NotNull SimpleQueryDisplay<UUID, TimedData> getDisplay(@NotNull TimedTopHolder holder) {
                return holder.getQueryDisplay();
            }

            @Override
            protected Optional<UUID> getKey(@NotNull UUID actor, @NotNull Context<UUID, TimedData, TimedTopHolder> context) {
                return Optional.of(actor);
            }
        });
        addQuery(new SnapshotQuery<UUID, TimedData, UUID>() {
            {
                BiFunction<UUID, Context<UUID, TimedData>, String> remainTimeFunction = (player, context) -> {
                    TimedTopHolder holder = plugin.get(TimedTopManager.class)
                            .getHolder(context.parent.name)
                            .orElseThrow(IllegalArgumentException::new);
                    long remainingTime = holder.getTimeAgent().getRemainingTime();
                    // Non-empty args act as a DurationFormatUtils pattern over milliseconds:
                    // 3723000 with HH:mm:ss gives 01:02:03; with no args the raw number is
                    // returned.
                    if (!context.parent.args.isEmpty()) {
                        try {
                            return DurationFormatUtils.formatDuration(remainingTime, context.parent.args);
                        } catch (Exception e) {
                            plugin.getLogger().log(Level.WARNING, "Failed to format the remaining time", e);
                            // A pattern that fails to format is logged and yields null.
                            return null;
                        }
                    }
                    return Long.toString(remainingTime);
                };
                BiFunction<UUID, Context<UUID, TimedData>, String> endTimeFunction = (player, context) -> {
                    TimedTopHolder holder = plugin.get(TimedTopManager.class)
                            .getHolder(context.parent.name)
                            .orElseThrow(IllegalArgumentException::new);
                    long endTime = holder.getTimeAgent().getTimeRange().endTime;
                    if (!context.parent.args.isEmpty()) {
                        try {
                            // Args are a DateFormatUtils pattern applied to the end time as epoch
                            // milliseconds in the default time zone.
                            return DateFormatUtils.format(endTime, context.parent.args);
                        } catch (Exception e) {
                            plugin.getLogger().log(Level.WARNING, "Failed to format the end time", e);
                            return null;
                        }
                    }
                    return Long.toString(endTime);
                };

                registerAction("remain_time", remainTimeFunction);
                // remain_time and remaining_time are aliases for the same function.
                registerAction("remaining_time", remainTimeFunction);
                registerAction("end_time", endTimeFunction);
            }

            @Override
            protected Optional<SnapshotAgent<UUID, TimedData>> getAgent(@NotNull String name) {
                return plugin.get(TimedTopManager.class).getHolder(name).map(TimedTopHolder::getSnapshotAgent);
            }

            @Override
            protected Optional<SimpleQueryDisplay<UUID, TimedData>> getDisplay(@NotNull String name) {
                return plugin.get(TimedTopManager.class).getHolder(name).map(TimedTopHolder::getQueryDisplay);
            }

            @Override
            protected Optional<UUID> getKey(@NotNull UUID actor, @NotNull Context<UUID, TimedData> context) {
                return Optional.of(actor);
            }

            @Override
            protected @NotNull String getDisplayRank(int rank, @NotNull Context<UUID, TimedData> context) {
                // The rank is formatted as a value through the holder's display, so rank 3 becomes
                // getDisplayValue(3.0, args); if no holder has that name, the inherited formatting
                // is used.
                return plugin.get(TimedTopManager.class).getHolder(context.parent.name)
                        .map(holder -> holder.getSetting().display())
                        .map(display -> display.getDisplayValue((double) rank, context.parent.args))
                        .orElseGet(() -> super.getDisplayRank(rank, context));
            }
        });
    }

    @Override
    public void load() {
        // Looks up the running Topper plugin and registers this manager so that timedtopper
        // queries are forwarded to it.
        JavaPlugin.getPlugin(TopperPlugin.class).get(SpigotTopTemplate.class).addQueryForwardContext(plugin, "timedtopper", this);
    }
}
