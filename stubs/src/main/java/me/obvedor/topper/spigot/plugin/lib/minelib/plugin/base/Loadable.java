// Stand-in for the host plugin's library: a plugin component with load, enable and disable steps.
package me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base;

public interface Loadable {
    default void load() {
    }

    default void enable() {
    }

    default void disable() {
    }
}
