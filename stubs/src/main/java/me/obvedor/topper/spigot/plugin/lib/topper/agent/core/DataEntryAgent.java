// Stand-in for the host plugin's library: an agent told of every change of a holder's entries.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.core;

import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;

public interface DataEntryAgent<K, V> {
    void onUpdate(DataEntry<K, V> entry);
}
