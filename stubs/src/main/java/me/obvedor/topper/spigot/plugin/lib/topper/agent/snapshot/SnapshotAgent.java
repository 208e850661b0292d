// Stand-in for the host plugin's library: a ranking of a holder's entries.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot;

import java.util.List;
import java.util.Optional;

import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;

public interface SnapshotAgent<K, V> {
    List<DataEntry<K, V>> getSnapshot();

    Optional<DataEntry<K, V>> getSnapshotByIndex(int index);

    // The index of the key in the ranking, or -1 when it is not ranked
    int getSnapshotIndex(K key);
}
