package me.obvedor.timedtopper.config;

import java.util.Collections;
import java.util.Map;

import me.obvedor.timedtopper.data.HolderSetting;
import me.obvedor.topper.spigot.plugin.lib.core.config.proxy.ConfigPath;

/**
 * The keys of config.yml; each default is written into the file when its key is missing.
 */
public interface MainConfig {
    /**
     * Empty by default; sections that are not maps are left out by the converter.
     */
    @ConfigPath(value = "holders", converter = HolderSetting.Converter.class)
    default Map<String, HolderSetting> getHolders() {
        return Collections.emptyMap();
    }

    @ConfigPath("time-storage-name")
    default String getTimeStorageName() {
        return "time";
    }

    /**
     * The default of 10 entries per tick is written when the key is missing.
     */
    @ConfigPath("task.save.entry-per-tick")
    default int getTaskSaveEntryPerTick() {
        return 10;
    }

    // In ticks
    @ConfigPath("task.save.delay")
    default long getTaskSaveDelay() {
        // 20 ticks, about one second at the normal 20 ticks per second.
        return 20L;
    }

    void reloadConfig();
}
