// Stand-in for the host plugin's library: a holder of entries in memory.
package me.obvedor.topper.spigot.plugin.lib.topper.data.simple;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataHolder;

public abstract class SimpleDataHolder<K, V> implements DataHolder<K, V> {
    private final Map<K, DataEntry<K, V>> entries = new ConcurrentHashMap<>();

    @Override
    public Optional<DataEntry<K, V>> getEntry(K key) {
        return Optional.ofNullable(entries.get(key));
    }

    @Override
    public DataEntry<K, V> getOrCreateEntry(K key) {
        return entries.computeIfAbsent(key, k -> new DataEntry<>(k, getDefaultValue(), this));
    }

    @Override
    public Map<K, DataEntry<K, V>> getEntryMap() {
        return Collections.unmodifiableMap(entries);
    }
}
