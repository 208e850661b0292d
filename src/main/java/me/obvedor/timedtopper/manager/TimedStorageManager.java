/*
 * Factory for the two storages the plugin needs: one mapping player UUIDs to timed data for each
 * holder name, and one of named time ranges.
 */
package me.obvedor.timedtopper.manager;

import java.util.UUID;

import me.obvedor.timedtopper.data.TimeRange;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.Loadable;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;

public interface TimedStorageManager extends Loadable {
    DataStorage<UUID, TimedData> buildTimedDataStorage(String holderName);

    DataStorage<String, TimeRange> buildTimeRangeStorage(String name);
}
