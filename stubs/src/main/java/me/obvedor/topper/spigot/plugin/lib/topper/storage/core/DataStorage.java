// Stand-in for the host plugin's library: a store of values by key, changed through a modifier.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.core;

import java.util.Map;
import java.util.Optional;

public interface DataStorage<K, V> {
    void onRegister();

    void onUnregister();

    Map<K, V> load();

    Optional<V> load(K key);

    Optional<Modifier<K, V>> modify();

    interface Modifier<K, V> {
        void save(Map<K, V> map);

        void commit();

        void rollback();
    }
}
