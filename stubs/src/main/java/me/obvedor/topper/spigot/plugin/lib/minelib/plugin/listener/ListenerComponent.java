// Stand-in for the host plugin's library: a component that listens to server events while enabled.
package me.obvedor.topper.spigot.plugin.lib.minelib.plugin.listener;

import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.Loadable;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface ListenerComponent extends Loadable, Listener {
    JavaPlugin getPlugin();

    @Override
    default void enable() {
        Bukkit.getPluginManager().registerEvents(this, getPlugin());
    }

    @Override
    default void disable() {
        Bukkit.getPluginManager().unregisterEvents(this);
    }
}
