// Stand-in for a Minecraft server: starts the host plugin and the plugin of plugin.yml, then runs console commands.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import me.obvedor.timedtopper.api.TimedTopperAPI;
import me.obvedor.topper.spigot.plugin.TopperPlugin;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads console lines until stop or the end of input and runs each as one command. Unlike a real
 * server, players exist only as names with offline UUIDs, and the op flag comes from the join
 * command.
 */
public class ExampleServer {
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        ExampleServer server = new ExampleServer();
        server.start();
        Scanner scanner = new Scanner(System.in, StandardCharsets.UTF_8);
        boolean running = true;
        while (running && scanner.hasNextLine()) {
            running = server.run(scanner.nextLine());
        }
        if (running) {
            server.run("stop");
        }
    }

    public void start() throws Exception {
        plugins.add(new TopperPlugin());
        Map<String, Object> description = new Yaml().load(ExampleServer.class.getResourceAsStream("/plugin.yml"));
        plugins.add((JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance());
        plugins.forEach(JavaPlugin::onLoad);
        plugins.forEach(JavaPlugin::onEnable);
    }

    // Runs one console command; false once the server has stopped
    public boolean run(String line) {
        String[] args = line.trim().split(" ", 4);
        SpigotTopTemplate template = JavaPlugin.getPlugin(TopperPlugin.class).get(SpigotTopTemplate.class);
        TimedTopperAPI api = TimedTopperAPI.INSTANCE.get();
        switch (args[0]) {
            case "join":
                Player player = new Player(args[1], uuid(args[1]), args.length > 2 && args[2].equals("op"));
                Bukkit.setOnline(player, true);
                Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
                break;
            case "quit":
                // Unlike a real server, leaving fires no PlayerQuitEvent.
                Bukkit.setOnline(new Player(args[1], uuid(args[1]), false), false);
                break;
            case "value":
                template.setValue(args[1], uuid(args[2]), Double.parseDouble(args[3]));
                break;
            case "query":
                System.out.println(template.getPlaceholderValue(uuid(args[1]), "%" + args[2] + "_" + args[3] + "%").orElse("(no result)"));
                break;
            case "api":
                try {
                    System.out.println(args.length > 2 ? api.getData(args[1], uuid(args[2]))
                            .map(data -> data.getInitial() + " -> " + data.getCurrent() + " = " + data.getDiff() + " at " + data.getTimestamp()).orElse("(no data)")
                            : api.getHolders() + " " + api.hasHolder(args[1]) + " " + api.getData(args[1]).size() + " entries, range "
                            + api.getTimeRange(args[1]).getStartTime() + " to " + api.getTimeRange(args[1]).getEndTime());
                } catch (RuntimeException e) {
                    System.out.println(e);
                }
                break;
            case "reload":
                template.getReloadManager().reload();
                break;
            case "stop":
                Collections.reverse(plugins);
                plugins.forEach(JavaPlugin::onDisable);
                plugins.clear();
                // Players are dropped without quit events, unlike a real server's shutdown.
                new ArrayList<>(Bukkit.getOnlinePlayers()).forEach(online -> Bukkit.setOnline(online, false));
                return false;
            default:
                System.out.println("Commands: join, quit, value, query, api, reload, stop (see README.md)");
        }
        return true;
    }

    // The UUID that an offline-mode server gives a player name
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
