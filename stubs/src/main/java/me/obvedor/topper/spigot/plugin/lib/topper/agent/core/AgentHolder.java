// Stand-in for the host plugin's library: a holder that starts and stops its agents.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataHolder;

public interface AgentHolder<K, V> extends DataHolder<K, V> {
    List<Agent> getAgents();

    List<DataEntryAgent<K, V>> getEntryAgents();

    default void register() {
        getAgents().forEach(Agent::start);
    }

    default void unregister() {
        List<Agent> agents = new ArrayList<>(getAgents());
        Collections.reverse(agents);
        agents.forEach(Agent::stop);
    }

    @Override
    default void onUpdate(DataEntry<K, V> entry) {
        getEntryAgents().forEach(agent -> agent.onUpdate(entry));
    }
}
