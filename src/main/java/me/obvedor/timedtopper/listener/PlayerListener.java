/*
 * Listens for player joins and, for each joining player, first sets the player's initial value
 * through the timed top manager, then passes the player to the plugin's own join hook.
 */
package me.obvedor.timedtopper.listener;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.manager.TimedTopManager;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.listener.ListenerComponent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerListener implements ListenerComponent {
    private final BaseTimedTopper plugin;

    public PlayerListener(BaseTimedTopper plugin) {
        this.plugin = plugin;
    }

    @Override
    public BaseTimedTopper getPlugin() {
        return plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.get(TimedTopManager.class).setInitialValue(event.getPlayer().getUniqueId());
        plugin.onPlayerJoin(event.getPlayer());
    }
}
