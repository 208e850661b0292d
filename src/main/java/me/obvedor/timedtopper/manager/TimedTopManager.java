/*
 * Manages the timed holders: looks one up by name, lists all holder names, and sets a player's
 * initial value by UUID.
 */
package me.obvedor.timedtopper.manager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.Loadable;

public interface TimedTopManager extends Loadable {
    void setInitialValue(UUID uuid);

    Optional<TimedTopHolder> getHolder(String name);

    List<String> getHolderNames();
}
