// Stand-in for the Bukkit server API: an online player; messages are printed with the player's name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

/**
 * Unlike Bukkit, hasPermission ignores explicit grants: only ops pass, and only for OP-default
 * permissions.
 */
public class Player implements OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final boolean op;

    public Player(String name, UUID uuid, boolean op) {
        this.name = name;
        this.uuid = uuid;
        this.op = op;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public boolean hasPermission(Permission permission) {
        return op && permission.getDefault() == PermissionDefault.OP;
    }

    public void sendMessage(String... messages) {
        for (String message : messages) {
            System.out.println("[to " + name + "] " + message);
        }
    }
}
