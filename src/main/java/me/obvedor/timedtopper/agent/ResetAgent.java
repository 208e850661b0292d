package me.obvedor.timedtopper.agent;

import java.util.List;
import java.util.UUID;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.topper.spigot.plugin.TopperPlugin;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands on the ranking of a range that ended, and gives players their initial values.
 */
public class ResetAgent implements Agent {
    private final TimedTopHolder holder;

    public ResetAgent(BaseTimedTopper plugin, TimedTopHolder holder) {
        this.holder = holder;
    }

    @Override
    public void start() {
        // EMPTY
    }

    /**
     * Hands the holder's ranking, best first, to the reset result consumer, if there is one.
     */
    public void handOnResult() {
        // With no reset result consumer set, the ranking of the ended range is dropped and nothing
        // else happens.
        ResetResultConsumer consumer = holder.getSetting().getResetResultConsumer();
        if (consumer == null) {
            return;
        }
        consumer.accept(holder.getSnapshotAgent().getSnapshot());
    }

    /**
     * An entry that is missing or stamped outside the current range starts from the player's value
     * in the followed holder; an entry inside the range keeps its progress.
     */
    public void setInitialValue(UUID uuid) {
        SpigotTopTemplate template = JavaPlugin.getPlugin(TopperPlugin.class).get(SpigotTopTemplate.class);
        // A player with no value in the followed holder gets no entry here at all.
        template.getValue(holder.getSetting().top, uuid).ifPresent(value -> {
            DataEntry<UUID, TimedData> entry = holder.getOrCreateEntry(uuid);
            // Initial and current both take the value, so the diff restarts at 0: a value of 5
            // gives 5|5, shown as 0. An entry already stamped inside the new range keeps its
            // initial.
            if (!holder.getTimeAgent().isInRange(entry.getValue().timestamp)) {
                entry.setValue(new TimedData(value, value, System.currentTimeMillis()));
            }
        });
    }

    /**
     * Called by TimeAgent with the ranking of the range that just ended, before the new range
     * starts.
     */
    public interface ResetResultConsumer {
        void accept(List<DataEntry<UUID, TimedData>> ranking);
    }
}
