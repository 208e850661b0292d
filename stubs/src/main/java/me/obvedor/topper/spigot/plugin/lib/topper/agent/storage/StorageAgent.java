// Stand-in for the host plugin's library: loads a holder from a storage and saves its changed entries.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.DataEntryAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataHolder;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;

public class StorageAgent<K, V> implements Agent, DataEntryAgent<K, V>, Runnable {
    private final DataStorage<K, V> storage;
    private final Map<K, V> unsaved = new ConcurrentHashMap<>();
    private int maxEntryPerCall = Integer.MAX_VALUE;

    public StorageAgent(DataStorage<K, V> storage) {
        this.storage = storage;
    }

    public void setMaxEntryPerCall(int maxEntryPerCall) {
        this.maxEntryPerCall = maxEntryPerCall;
    }

    public Agent getLoadAgent(DataHolder<K, V> holder) {
        return () -> storage.load().forEach((key, value) -> {
            holder.getOrCreateEntry(key).setValue(value);
            // A loaded value is stored already
            unsaved.remove(key, value);
        });
    }

    @Override
    public void start() {
        storage.onRegister();
    }

    @Override
    public synchronized void stop() {
        save(Integer.MAX_VALUE);
        storage.onUnregister();
    }

    @Override
    public synchronized void run() {
        save(maxEntryPerCall);
    }

    @Override
    public void onUpdate(DataEntry<K, V> entry) {
        unsaved.put(entry.getKey(), entry.getValue());
    }

    private void save(int max) {
        Map<K, V> batch = new HashMap<>();
        unsaved.entrySet().stream().limit(max).forEach(entry -> batch.put(entry.getKey(), entry.getValue()));
        // An entry changed since it was taken stays unsaved
        batch.forEach(unsaved::remove);
        if (batch.isEmpty()) {
            return;
        }
        storage.modify().ifPresent(modifier -> {
            try {
                modifier.save(batch);
                modifier.commit();
            } catch (RuntimeException e) {
                modifier.rollback();
            }
        });
    }
}
