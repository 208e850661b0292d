// Stand-in for the Bukkit server API: the server's static access point.
package org.bukkit;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final Map<UUID, Player> ONLINE = new ConcurrentHashMap<>();
    private static final Map<UUID, Player> KNOWN = new ConcurrentHashMap<>();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static Collection<Player> getOnlinePlayers() {
        return ONLINE.values();
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player known = KNOWN.get(uuid);
        return known != null ? known : new Player(null, uuid, false);
    }

    /**
     * Bukkit has no such method; here it fills the maps that getOnlinePlayers and getOfflinePlayer
     * read.
     */
    public static void setOnline(Player player, boolean online) {
        KNOWN.put(player.getUniqueId(), player);
        if (online) {
            ONLINE.put(player.getUniqueId(), player);
        } else {
            ONLINE.remove(player.getUniqueId());
        }
    }
}
