// Stand-in for the host plugin's library: one key's value; a change is told to its holder.
package me.obvedor.topper.spigot.plugin.lib.topper.data.core;

public class DataEntry<K, V> {
    private final K key;
    private final DataHolder<K, V> holder;
    private volatile V value;

    public DataEntry(K key, V value, DataHolder<K, V> holder) {
        this.key = key;
        this.value = value;
        this.holder = holder;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        this.value = value;
        holder.onUpdate(this);
    }
}
