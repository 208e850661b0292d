/*
 * Sets up the plugin's components and serves the public read API over the timed leaderboards. The
 * constructor publishes the instance through TimedTopperAPI.INSTANCE. getComponents builds the
 * component list, taking the storage and top managers from subclass hooks and then passing the
 * list to modifyComponents. enable adds an entry to the Topper reload cycle, so the top manager is
 * disabled, the config is reloaded and the manager is enabled again. Each query method looks up
 * holders by name through the TimedTopManager component.
 */
package me.obvedor.timedtopper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import me.obvedor.timedtopper.agent.ResetAgent;
import me.obvedor.timedtopper.agent.TimeAgent;
import me.obvedor.timedtopper.api.TimedTopperAPI;
import me.obvedor.timedtopper.api.data.TimeRange;
import me.obvedor.timedtopper.config.MainConfig;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.timedtopper.listener.PlayerListener;
import me.obvedor.timedtopper.manager.TimeRangeManager;
import me.obvedor.timedtopper.manager.TimedQueryManager;
import me.obvedor.timedtopper.manager.TimedStorageManager;
import me.obvedor.timedtopper.manager.TimedTopManager;
import me.obvedor.topper.spigot.plugin.TopperPlugin;
import me.obvedor.topper.spigot.plugin.lib.core.bukkit.config.BukkitConfig;
import me.obvedor.topper.spigot.plugin.lib.core.config.proxy.ConfigGenerator;
import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.BasePlugin;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.DataEntryAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.simple.SimpleDataHolder;
import me.obvedor.topper.spigot.plugin.lib.topper.template.topplayernumber.manager.ReloadManager;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BaseTimedTopper extends BasePlugin implements TimedTopperAPI {
    public static final String GROUP = "timedtopper";

    /**
     * Registers the instance with the API while the object is being constructed, before any
     * component is enabled.
     */
    public BaseTimedTopper() {
        TimedTopperAPI.INSTANCE.set(this);
    }

    @Override
    protected List<Object> getComponents() {
        // The list is copied into an ArrayList because Arrays.asList alone is fixed-size, and
        // modifyComponents must be able to add or remove entries; getStorageManager and
        // getTopManager run each time this method is called.
        List<Object> list = new ArrayList<>(Arrays.asList(
                ConfigGenerator.newInstance(MainConfig.class, new BukkitConfig(this)),
                getStorageManager(),
                new TimeRangeManager(this),
                getTopManager(),
                new TimedQueryManager(this),
                new PlayerListener(this)
        ));
        modifyComponents(list);
        return list;
    }

    /**
     * Order matters here: the holders are unregistered under the old settings before MainConfig
     * reloads, and they are rebuilt only from the new settings.
     */
    public void enable() {
        // Hook into the Topper reload cycle so the holders follow config reloads
        JavaPlugin.getPlugin(TopperPlugin.class).get(SpigotTopTemplate.class).getReloadManager().add(new ReloadManager.ReloadEntry() {
            @Override
            public void beforeReload() {
                get(TimedTopManager.class).disable();
            }

            @Override
            public void reload() {
                get(MainConfig.class).reloadConfig();
            }

            @Override
            public void afterReload() {
                get(TimedTopManager.class).enable();
            }
        });
    }

    /**
     * Default hook for subclasses to change the component list in place before it is returned.
     */
    public void modifyComponents(List<Object> components) {
        //EMPTY
    }

    /**
     * Default hook that leaves the agent lists of a holder as they are.
     */
    public void modifyAgents(TimedTopHolder holder, List<Agent> beforeAgents, List<DataEntryAgent<UUID, TimedData>> afterAgents) {
        // EMPTY
    }

    public abstract ResetAgent.ResetResultConsumer getResetResultConsumer(Map<String, Object> settings);

    public abstract TimeAgent.TimeProvider getTimeProvider(String type, String cron);

    public void onPlayerJoin(Player player) {
        // EMPTY
    }

    public abstract TimedTopManager getTopManager();

    public abstract TimedStorageManager getStorageManager();

    @Override
    public Collection<String> getHolders() {
        return get(TimedTopManager.class).getHolderNames();
    }

    @Override
    public boolean hasHolder(String holder) {
        return get(TimedTopManager.class).getHolder(holder).isPresent();
    }

    /**
     * An unknown holder gives an empty map rather than an exception, unlike the other two lookups;
     * each stored entry is unwrapped to its value under the same UUID key.
     */
    @Override
    public Map<UUID, me.obvedor.timedtopper.api.data.TimedData> getData(String holder) {
        return get(TimedTopManager.class).getHolder(holder)
                .map(SimpleDataHolder::getEntryMap)
                .orElseGet(Collections::emptyMap)
                .entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().getValue()));
    }

    @Override
    public Optional<me.obvedor.timedtopper.api.data.TimedData> getData(String holder, UUID key) {
        // An unknown holder throws a NullPointerException, while a known holder with no entry for
        // the key gives an empty Optional.
        Optional<TimedTopHolder> optionalTopHolder = get(TimedTopManager.class).getHolder(holder);
        if (!optionalTopHolder.isPresent()) {
            throw new NullPointerException("TimedTopper has no holder with name " + holder);
        }
        // The type witness widens the stored value to the API TimedData type, which compiles only
        // because the stored type is assignable to it.
        return optionalTopHolder
                .flatMap(topHolder -> topHolder.getEntry(key))
                .<me.obvedor.timedtopper.api.data.TimedData>map(DataEntry::getValue);
    }

    @Override
    public TimeRange getTimeRange(String holder) {
        // Returns the holder's current range as held by its time agent, and throws a
        // NullPointerException when no holder has that name.
        return get(TimedTopManager.class).getHolder(holder)
                .map(TimedTopHolder::getTimeAgent)
                .map(TimeAgent::getTimeRange)
                .orElseThrow(() -> new NullPointerException("TimedTopper has no holder with name " + holder));
    }
}
