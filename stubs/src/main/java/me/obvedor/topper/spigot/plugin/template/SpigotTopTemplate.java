// Stand-in for the leaderboard host plugin: its reload cycle, query forwarding and holders of player values.
package me.obvedor.topper.spigot.plugin.template;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryManager;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryResult;
import me.obvedor.topper.spigot.plugin.lib.topper.template.topplayernumber.manager.ReloadManager;

import org.bukkit.plugin.java.JavaPlugin;

public class SpigotTopTemplate {
    private final ReloadManager reloadManager = new ReloadManager();
    private final Map<String, QueryManager<UUID>> forwardContexts = new ConcurrentHashMap<>();
    private final Map<String, Map<UUID, Double>> values = new ConcurrentHashMap<>();
    private final Map<String, List<BiConsumer<UUID, Double>>> listeners = new ConcurrentHashMap<>();

    public ReloadManager getReloadManager() {
        return reloadManager;
    }

    public void addQueryForwardContext(JavaPlugin plugin, String name, QueryManager<UUID> manager) {
        forwardContexts.put(name, manager);
    }

    // Answers a placeholder such as %timedtopper_daily;top_name;1% for a player
    public Optional<String> getPlaceholderValue(UUID player, String placeholder) {
        String[] split = placeholder.replace("%", "").split("_", 2);
        return Optional.ofNullable(forwardContexts.get(split[0]))
                .filter(manager -> split.length == 2)
                .map(manager -> manager.query(player, split[1]))
                .filter(result -> result.handled)
                .map(result -> result.result);
    }

    public Optional<Double> getValue(String holder, UUID player) {
        return Optional.ofNullable(values.getOrDefault(holder, Map.of()).get(player));
    }

    public void setValue(String holder, UUID player, double value) {
        values.computeIfAbsent(holder, name -> new ConcurrentHashMap<>()).put(player, value);
        listeners.getOrDefault(holder, List.of()).forEach(listener -> listener.accept(player, value));
    }

    public Runnable addValueListener(String holder, BiConsumer<UUID, Double> listener) {
        List<BiConsumer<UUID, Double>> list = listeners.computeIfAbsent(holder, name -> new CopyOnWriteArrayList<>());
        list.add(listener);
        return () -> list.remove(listener);
    }
}
