/*
 * Writes the followed top's values into the holder's timed entries, keeping an entry's initial
 * value while it stays in the current range. start registers a listener with the host template and
 * keeps its remover, and stop runs that remover.
 */
package me.obvedor.timedtopper.agent;

import java.util.UUID;

import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.topper.spigot.plugin.TopperPlugin;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Follows the host holder's values into the timed entries.
 */
public class UpdateAgent implements Agent {
    private final TimedTopHolder holder;
    private Runnable removeListener;

    public UpdateAgent(TimedTopHolder holder) {
        this.holder = holder;
    }

    @Override
    public void start() {
        removeListener = JavaPlugin.getPlugin(TopperPlugin.class).get(SpigotTopTemplate.class)
                .addValueListener(holder.getSetting().top, this::onValue);
    }

    @Override
    public void stop() {
        if (removeListener != null) {
            removeListener.run();
            // Cleared so that a second stop does nothing.
            removeListener = null;
        }
    }

    private void onValue(UUID uuid, Double value) {
        if (value == null) {
            return;
        }
        DataEntry<UUID, TimedData> entry = holder.getOrCreateEntry(uuid);
        TimedData data = entry.getValue();
        // An entry outside the current range starts over from the new value
        double initial = holder.getTimeAgent().isInRange(data.timestamp) ? data.initial : value;
        // Every update restamps the entry, so it stays in range; for example, an initial 5 and a
        // new value of 12 give a diff of 7.
        entry.setValue(new TimedData(initial, value, System.currentTimeMillis()));
    }
}
