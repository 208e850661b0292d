/*
 * Concrete plugin that allows a single holder, stores data in local properties files and supports
 * three fixed reset intervals. load registers a permission and disable removes it again. enable
 * runs the base reload hook and then logs a notice of these limits. The top manager takes the
 * first holder from the config, validates and registers it, and keeps it in one field that every
 * query reads. The storage manager writes TimedData and TimeRange values as pipe-separated
 * strings. Operators and players with the permission get a chat notice when they join.
 */
package me.obvedor.timedtopper;

import java.io.File;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import me.obvedor.timedtopper.agent.ResetAgent;
import me.obvedor.timedtopper.agent.TimeAgent;
import me.obvedor.timedtopper.config.MainConfig;
import me.obvedor.timedtopper.data.HolderSetting;
import me.obvedor.timedtopper.data.TimeRange;
import me.obvedor.timedtopper.data.TimedData;
import me.obvedor.timedtopper.holder.TimedTopHolder;
import me.obvedor.timedtopper.manager.TimedStorageManager;
import me.obvedor.timedtopper.manager.TimedTopManager;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter.ComplexFlatValueConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter.NumberFlatValueConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter.StringFlatValueConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter.UUIDFlatValueConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.properties.PropertiesDataStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

public class TimedTopper extends BaseTimedTopper {
    /**
     * PermissionDefault.OP grants the permission to operators unless it is set otherwise.
     */
    public static final Permission PERMISSION = new Permission("timedtopper.demo", PermissionDefault.OP);

    /**
     * Adds the permission to the plugin manager; disable removes it, so that enabling again does
     * not define it a second time, which Bukkit rejects.
     */
    public void load() {
        Bukkit.getPluginManager().addPermission(PERMISSION);
    }

    @Override
    public void enable() {
        // Runs first so the reload entry is added before the notice is logged.
        super.enable();

        // Logs a boxed notice that this build allows one holder and local storage only.
        getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        getLogger().warning("✦ TimedTopper - Demo Version ✦");
        getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        getLogger().warning("");
        getLogger().warning("This version is limited to:");
        getLogger().warning("  • 1 holder only");
        getLogger().warning("  • Local storage only");
        getLogger().warning("");
        getLogger().warning("Unlock the full potential by purchasing:");
        getLogger().warning("  ➤ SpigotMC: https://store.example/resources/demo/");
        getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
    }

    @Override
    public void disable() {
        Bukkit.getPluginManager().removePermission(PERMISSION);
    }

    @Override
    public ResetAgent.ResetResultConsumer getResetResultConsumer(Map<String, Object> settings) {
        return null;
    }

    /**
     * The type argument is not used. cron must not be null, and it is lowercased with Locale.ROOT,
     * so "Daily" and "DAILY" also match whatever the server locale is.
     */
    @Override
    public TimeAgent.TimeProvider getTimeProvider(String type, String cron) {
        switch (cron.toLowerCase(Locale.ROOT)) {
            case "hourly":
                // Adds a full hour to the given instant without rounding to a clock boundary, so
                // an instant at 10:17 gives 11:17.
                return instant -> instant.plus(1, ChronoUnit.HOURS);
            case "daily":
                return instant -> instant.plus(1, ChronoUnit.DAYS);
            case "weekly":
                // Instant does not support WEEKS, so a week is added as seven days
                return instant -> instant.plus(7, ChronoUnit.DAYS);
            default:
                // For any other value, logs the three supported values and returns no provider.
                getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                getLogger().warning("✦ TimedTopper - Demo Version ✦");
                getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                getLogger().warning("");
                getLogger().warning("This version only supports:");
                getLogger().warning("  • hourly leaderboard");
                getLogger().warning("  • daily leaderboard");
                getLogger().warning("  • weekly leaderboard");
                getLogger().warning("");
                getLogger().warning("Unlock the full potential by purchasing:");
                getLogger().warning("  ➤ SpigotMC: https://store.example/resources/demo/");
                getLogger().warning("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
                return null;
        }
    }

    @Override
    public TimedTopManager getTopManager() {
        // Each call returns a new manager with its own holder field, which is empty until enable
        // succeeds.
        return new TimedTopManager() {
            private TimedTopHolder holder;

            @Override
            public void enable() {
                MainConfig config = TimedTopper.this.get(MainConfig.class);
                // Takes the first holder in the map's iteration order and ignores any others; with
                // no holders configured, the manager stays empty.
                Optional<Map.Entry<String, HolderSetting>> optionalEntry = config.getHolders().entrySet().stream().findFirst();
                if (!optionalEntry.isPresent()) {
                    return;
                }
                Map.Entry<String, HolderSetting> entry = optionalEntry.get();
                String name = entry.getKey();
                HolderSetting setting = entry.getValue();
                // The setting is initialised with the plugin before it is checked; any result
                // other than SUCCESS is logged by holder name and no holder is registered.
                setting.init(TimedTopper.this);
                HolderSetting.ValidType validType = setting.check();
                if (validType != HolderSetting.ValidType.SUCCESS) {
                    TimedTopper.this.getLogger().warning("The holder " + name + " is not valid: " + validType);
                    return;
                }
                TimedTopHolder holder = new TimedTopHolder(TimedTopper.this, name, setting);
                // The field is set only after register returns, so the queries never see a holder
                // that was not registered.
                holder.register();
                TimedTopper.this.getLogger().info("The holder " + name + " is registered");
                this.holder = holder;
            }

            @Override
            public void disable() {
                // Clears the field so getHolder and getHolderNames report nothing until enable
                // runs again, as in the disable, reload, enable order of the reload cycle.
                if (holder != null) {
                    holder.unregister();
                }
                holder = null;
            }

            @Override
            public void setInitialValue(UUID key) {
                // Does nothing when no holder is registered.
                if (holder != null) {
                    holder.getResetAgent().setInitialValue(key);
                }
            }

            @Override
            public Optional<TimedTopHolder> getHolder(String name) {
                // Names are compared exactly, so a name that differs only in case gives an empty
                // result.
                if (holder != null && Objects.equals(holder.getName(), name)) {
                    return Optional.of(holder);
                }
                return Optional.empty();
            }

            @Override
            public List<String> getHolderNames() {
                // The list has at most one name.
                if (holder != null) {
                    return Collections.singletonList(holder.getName());
                }
                return Collections.emptyList();
            }
        };
    }

    @Override
    public TimedStorageManager getStorageManager() {
        return new TimedStorageManager() {
            // Writes initial, current and timestamp in that order, joined by "|"; reordering the
            // entries would misread existing files. Each setter builds a new TimedData that copies
            // the other two fields, starting from TimedData.EMPTY.
            private final FlatValueConverter<TimedData> TIMED_DATA_FLAT_CONVERTER = ComplexFlatValueConverter.<TimedData>builder()
                    .constructor(() -> TimedData.EMPTY)
                    .entry(new NumberFlatValueConverter<>(Number::doubleValue), timedData -> timedData.initial, (timedData, value) -> new TimedData(value, timedData.current, timedData.timestamp))
                    .entry(new NumberFlatValueConverter<>(Number::doubleValue), timedData -> timedData.current, (data, value) -> new TimedData(data.initial, value, data.timestamp))
                    .entry(new NumberFlatValueConverter<>(Number::longValue), timedData -> timedData.timestamp, (data, value) -> new TimedData(data.initial, data.current, value))
                    .stringSeparator("|")
                    .build();

            @Override
            public DataStorage<UUID, TimedData> buildTimedDataStorage(String holder) {
                // Each holder's entries go to data/<holder>.properties, apart from the time ranges.
                return new PropertiesDataStorage<>(
                        new File(TimedTopper.this.getDataFolder(), "data"),
                        holder,
                        new UUIDFlatValueConverter(),
                        TIMED_DATA_FLAT_CONVERTER
                );
            }

            // Writes startTime and then endTime, joined by "|", starting from a range of 0 to 0;
            // field initialisers run in textual order, so this is ready before any storage is
            // built.
            private final FlatValueConverter<TimeRange> TIME_RANGE_FLAT_CONVERTER = ComplexFlatValueConverter.<TimeRange>builder()
                    .constructor(() -> new TimeRange(0L, 0L))
                    .entry(new NumberFlatValueConverter<>(Number::longValue), timeRange -> timeRange.startTime, (data, value) -> new TimeRange(value, data.endTime))
                    .entry(new NumberFlatValueConverter<>(Number::longValue), timeRange -> timeRange.endTime, (data, value) -> new TimeRange(data.startTime, value))
                    .stringSeparator("|")
                    .build();

            // Time ranges go straight into the data folder in a file named by the name argument,
            // keyed by plain strings.
            @Override
            public DataStorage<String, TimeRange> buildTimeRangeStorage(String name) {
                return new PropertiesDataStorage<>(
                        TimedTopper.this.getDataFolder(),
                        name,
                        new StringFlatValueConverter(),
                        TIME_RANGE_FLAT_CONVERTER
                );
            }
        };
    }

    @Override
    public void onPlayerJoin(Player player) {
        // The isOp check also reaches operators whose permission has been set to false explicitly.
        if (player.isOp() || player.hasPermission(PERMISSION)) {
            // Each array element becomes its own chat line, and the empty strings give blank
            // lines.
            player.sendMessage(new String[]{
                    ChatColor.GOLD + "" + ChatColor.BOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
                    ChatColor.GOLD + "" + ChatColor.BOLD + "✦ TimedTopper - Demo Version ✦",
                    ChatColor.GOLD + "" + ChatColor.BOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
                    "",
                    ChatColor.YELLOW + "You are using a limited demo version.",
                    ChatColor.YELLOW + "Unlock the full potential by purchasing:",
                    "",
                    ChatColor.GREEN + "  ➤ SpigotMC" + ChatColor.WHITE + ": https://store.example/resources/demo/",
                    "",
                    ChatColor.GOLD + "" + ChatColor.BOLD + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501"
            });
        }
    }
}
