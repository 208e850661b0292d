// Stand-in for the host plugin's library: a plugin built of components, found by type.
package me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BasePlugin extends JavaPlugin {
    private List<Object> components;

    protected abstract List<Object> getComponents();

    public <T> T get(Class<T> type) {
        return components().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    private synchronized List<Object> components() {
        if (components == null) {
            components = getComponents();
        }
        return components;
    }

    private List<Loadable> loadables() {
        return components().stream().filter(Loadable.class::isInstance).map(Loadable.class::cast).collect(Collectors.toList());
    }

    @Override
    public void onLoad() {
        loadables().forEach(Loadable::load);
        load();
    }

    @Override
    public void onEnable() {
        loadables().forEach(Loadable::enable);
        enable();
    }

    @Override
    public void onDisable() {
        disable();
        List<Loadable> loadables = loadables();
        Collections.reverse(loadables);
        loadables.forEach(Loadable::disable);
    }

    public void load() {
    }

    public void enable() {
    }

    public void disable() {
    }
}
