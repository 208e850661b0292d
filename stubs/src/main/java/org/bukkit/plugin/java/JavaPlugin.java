// Stand-in for the Bukkit server API: a plugin's base class; its data folder is plugins/<name>.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new ConcurrentHashMap<>();
    private final Logger logger = Logger.getLogger(getName());

    protected JavaPlugin() {
        PLUGINS.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        // A class that was never constructed gives null here, while Bukkit throws.
        return type.cast(PLUGINS.get(type));
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return new File("plugins", getName());
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
