// Stand-in for the host plugin's library: how a holder's keys and values are shown.
package me.obvedor.topper.spigot.plugin.lib.topper.query.simple;

public interface SimpleQueryDisplay<K, V> {
    String getDisplayName(K key);

    String getDisplayValue(V value, String args);

    String getDisplayKey(K key);
}
