/*
 * Holds one named timed leaderboard keyed by player UUID and builds the agents that drive it. The
 * constructor builds, in order, a time agent, an update agent, a storage agent with its load agent
 * and an async save runnable, a reset agent, and a snapshot agent with its own async runnable. It
 * then hands both agent lists to the plugin for changes. Values count toward display and ranking
 * only while their timestamp lies inside the time agent's range.
 */
package me.obvedor.timedtopper.holder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.agent.ResetAgent;
import me.obvedor.timedtopper.agent.TimeAgent;
import me.obvedor.timedtopper.agent.UpdateAgent;
import me.obvedor.timedtopper.config.MainConfig;
import me.obvedor.timedtopper.data.HolderSetting;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.manager.TimedStorageManager;
import me.obvedor.topper.spigot.plugin.lib.minelib.scheduler.async.AsyncScheduler;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.AgentHolder;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.DataEntryAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot.SnapshotAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot.SnapshotHolderAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.storage.StorageAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.simple.SimpleDataHolder;
import me.obvedor.topper.spigot.plugin.lib.topper.query.simple.SimpleQueryDisplay;
import me.obvedor.topper.spigot.plugin.lib.topper.spigot.agent.runnable.SpigotRunnableAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TimedTopHolder extends SimpleDataHolder<UUID, TimedData> implements AgentHolder<UUID, TimedData> {
    private final String name;
    private final HolderSetting setting;
    /**
     * Every agent of the holder, in construction order; getAgents returns this mutable list
     * itself, so changes made through modifyAgents or by callers apply to the holder.
     */
    private final List<Agent> agents;
    /**
     * Agents that also receive data entries; before modifyAgents runs it holds only the storage
     * agent and the snapshot agent.
     */
    private final List<DataEntryAgent<UUID, TimedData>> entryAgents;
    private final StorageAgent<UUID, TimedData> storageAgent;
    private final SnapshotHolderAgent<UUID, TimedData> snapshotAgent;
    private final TimeAgent timeAgent;
    private final ResetAgent resetAgent;
    private final UpdateAgent updateAgent;
    private final SimpleQueryDisplay<UUID, TimedData> queryDisplay;

    public TimedTopHolder(BaseTimedTopper plugin, String name, HolderSetting setting) {
        this.name = name;
        this.setting = setting;

        agents = new ArrayList<>();
        entryAgents = new ArrayList<>();

        // Created before timeAgent is assigned, so the anonymous class reads
        // TimedTopHolder.this.timeAgent at call time instead of capturing it during construction.
        queryDisplay = new SimpleQueryDisplay<UUID, TimedData>() {
            @Override
            public @NotNull String getDisplayName(@Nullable UUID key) {
                return setting.display().getDisplayName(key);
            }

            @Override
            public @NotNull String getDisplayValue(@Nullable TimedData value, @NotNull String args) {
                // A null value, or one whose timestamp is outside the current time range, gives a
                // null diff, so an entry recorded before the range began is displayed as if it had
                // no value instead of showing its stored diff.
                Double diff = Optional.ofNullable(value)
                        .filter(data -> TimedTopHolder.this.timeAgent.isInRange(data.timestamp))
                        .map(TimedData::diff)
                        .orElse(null);
                return setting.display().getDisplayValue(diff, args);
            }

            @Override
            public @NotNull String getDisplayKey(@Nullable UUID key) {
                return setting.display().getDisplayKey(key);
            }
        };

        // Time Agent
        timeAgent = new TimeAgent(plugin, this);
        agents.add(timeAgent);

        // Update Agent
        updateAgent = new UpdateAgent(this);
        agents.add(updateAgent);

        // Storage Agent
        DataStorage<UUID, TimedData> storage = plugin.get(TimedStorageManager.class)
                .buildTimedDataStorage(name);
        storageAgent = new StorageAgent<>(storage);
        // Caps how many entries one save call handles, using the configured per-tick save count.
        storageAgent.setMaxEntryPerCall(plugin.get(MainConfig.class).getTaskSaveEntryPerTick());
        agents.add(storageAgent);
        // The load agent is listed apart from the storage agent, and only the storage agent is
        // added to entryAgents.
        agents.add(storageAgent.getLoadAgent(this));
        entryAgents.add(storageAgent);
        // Runs the storage agent on the async scheduler at the configured save delay.
        agents.add(new SpigotRunnableAgent(storageAgent, AsyncScheduler.get(plugin), plugin.get(MainConfig.class).getTaskSaveDelay()));

        // Reset Agent
        resetAgent = new ResetAgent(plugin, this);
        agents.add(resetAgent);

        // Snapshot Agent
        snapshotAgent = new SnapshotHolderAgent<>(this);
        // With reverse unset the snapshot gets Comparator.reverseOrder(); setting reverse swaps in
        // natural order.
        snapshotAgent.setComparator(setting.reverse ? Comparator.naturalOrder() : Comparator.reverseOrder());
        // Entries whose timestamp falls outside the time range are left out of the snapshot, the
        // same rule getDisplayValue applies.
        snapshotAgent.setDataFilter(data -> timeAgent.isInRange(data.getValue().timestamp));
        agents.add(snapshotAgent);
        entryAgents.add(snapshotAgent);
        // The snapshot runnable uses a fixed 20L here rather than a configured value.
        agents.add(new SpigotRunnableAgent(snapshotAgent, AsyncScheduler.get(plugin), 20L));

        // Let the plugin modify the Agents
        plugin.modifyAgents(this, agents, entryAgents);
    }

    @Override
    public TimedData getDefaultValue() {
        // Keys with no stored data resolve to the shared TimedData.EMPTY instance.
        return TimedData.EMPTY;
    }

    @Override
    public List<Agent> getAgents() {
        return agents;
    }

    @Override
    public List<DataEntryAgent<UUID, TimedData>> getEntryAgents() {
        return entryAgents;
    }

    public String getName() {
        return name;
    }

    public HolderSetting getSetting() {
        return setting;
    }

    public SnapshotAgent<UUID, TimedData> getSnapshotAgent() {
        return snapshotAgent;
    }

    public StorageAgent<UUID, TimedData> getStorageAgent() {
        return storageAgent;
    }

    public ResetAgent getResetAgent() {
        return resetAgent;
    }

    public TimeAgent getTimeAgent() {
        return timeAgent;
    }

    public UpdateAgent getUpdateAgent() {
        return updateAgent;
    }

    public SimpleQueryDisplay<UUID, TimedData> getQueryDisplay() {
        return queryDisplay;
    }
}
