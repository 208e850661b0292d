/*
 * Keeps named time ranges in a data storage built by the storage manager under the configured
 * storage name. enable must run before the other methods, since it creates and registers the
 * storage and then migrates any legacy time.yml into it; disable unregisters it. getTimeRange
 * loads one range by name, and setTimeRange saves one entry inside its own modify, commit or
 * rollback cycle.
 */
package me.obvedor.timedtopper.manager;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.config.MainConfig;
import me.obvedor.timedtopper.data.TimeRange;
import me.obvedor.topper.spigot.plugin.lib.core.bukkit.config.BukkitConfig;
import me.obvedor.topper.spigot.plugin.lib.core.common.Validate;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.Loadable;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;

public class TimeRangeManager implements Loadable {
    private final BaseTimedTopper plugin;
    private DataStorage<String, TimeRange> storage;

    public TimeRangeManager(BaseTimedTopper plugin) {
        this.plugin = plugin;
    }

    @Override
    public void enable() {
        this.storage = plugin.get(TimedStorageManager.class)
                .buildTimeRangeStorage(plugin.get(MainConfig.class).getTimeStorageName());
        storage.onRegister();
        migrateOldConfig();
    }

    private void migrateOldConfig() {
        File file = new File(plugin.getDataFolder(), "time.yml");
        // No legacy file means there is nothing to migrate.
        if (!file.exists()) {
            return;
        }

        BukkitConfig config = new BukkitConfig(file);
        config.setup();

        Optional<DataStorage.Modifier<String, TimeRange>> optionalModifier = storage.modify();
        // Without a modifier the legacy file is kept, so a later enable tries the migration again.
        if (!optionalModifier.isPresent()) {
            plugin.getLogger().warning("Cannot migrate old time.yml file because the storage is not available");
            return;
        }

        DataStorage.Modifier<String, TimeRange> modifier = optionalModifier.get();

        Map<String, TimeRange> timeRangeMap = new HashMap<>();

        // The first path element of each entry becomes the range name and its value must read
        // start|end; for example 1000|2000 becomes TimeRange(1000, 2000).
        config.getNormalizedValues(false).forEach((path, value) -> {
            String name = path[0];
            String rawValue = Objects.toString(value);
            // The limit of 2 leaves any further pipes inside the second part, and a value with no
            // pipe is skipped.
            String[] split = rawValue.split("\\|", 2);
            if (split.length != 2) {
                return;
            }
            Optional<Long> startTime = Validate.getNumber(split[0]).map(Number::longValue);
            Optional<Long> endTime = Validate.getNumber(split[1]).map(Number::longValue);
            // Entries whose parts do not parse as numbers are skipped without being reported.
            if (!startTime.isPresent() || !endTime.isPresent()) {
                return;
            }
            timeRangeMap.put(name, new TimeRange(startTime.get(), endTime.get()));
        });

        try {
            modifier.save(timeRangeMap);
            modifier.commit();
            // The file is deleted only after a successful commit; if save or commit throws, the
            // rollback runs and the file stays for the next enable.
            if (!file.delete()) {
                plugin.getLogger().warning("Cannot delete the old time.yml file");
            }
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Error saving time range", e);
            modifier.rollback();
        }
    }

    @Override
    public void disable() {
        storage.onUnregister();
    }

    public Optional<TimeRange> getTimeRange(String name) {
        return storage.load(name);
    }

    public void setTimeRange(String name, TimeRange timeRange) {
        // When no modifier is available the call does nothing and logs nothing.
        Optional<DataStorage.Modifier<String, TimeRange>> optionalModifier = storage.modify();
        if (optionalModifier.isPresent()) {
            DataStorage.Modifier<String, TimeRange> modifier = optionalModifier.get();
            try {
                modifier.save(Collections.singletonMap(name, timeRange));
                modifier.commit();
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error saving time range", e);
                modifier.rollback();
            }
        }
    }
}
