// Stand-in for the Bukkit server API: who holds a permission by default.
package org.bukkit.permissions;

public enum PermissionDefault {
    /**
     * Only OP exists here; Bukkit also has TRUE, FALSE and NOT_OP.
     */
    OP
}
