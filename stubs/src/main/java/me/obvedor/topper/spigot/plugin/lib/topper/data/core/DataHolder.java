// Stand-in for the host plugin's library: entries of values by key.
package me.obvedor.topper.spigot.plugin.lib.topper.data.core;

import java.util.Map;
import java.util.Optional;

public interface DataHolder<K, V> {
    Optional<DataEntry<K, V>> getEntry(K key);

    DataEntry<K, V> getOrCreateEntry(K key);

    Map<K, DataEntry<K, V>> getEntryMap();

    V getDefaultValue();

    default void onUpdate(DataEntry<K, V> entry) {
    }
}
