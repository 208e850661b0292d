// Stand-in for the host plugin's library: a part of a holder that runs while the holder is registered.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.core;

public interface Agent {
    void start();

    default void stop() {
    }
}
