/*
 * Parses one holder's config section into its top, type, cron and reverse flag, and after init
 * holds the time provider and reset consumer that the plugin resolves from them. check tells
 * whether the holder can run, and one shared display renders player names and values for queries.
 * The nested Converter turns the raw holders section into these settings and back.
 */
package me.obvedor.timedtopper.data;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import me.obvedor.timedtopper.BaseTimedTopper;
import me.obvedor.timedtopper.agent.ResetAgent;
import me.obvedor.timedtopper.agent.TimeAgent;
import me.obvedor.topper.spigot.plugin.lib.core.config.proxy.ConfigConverter;
import me.obvedor.topper.spigot.plugin.lib.topper.query.simple.SimpleQueryDisplay;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * One holder's section of config.yml.
 */
public class HolderSetting {
    private static final String MISSING = "---";
    private static final SimpleQueryDisplay<UUID, Double> DISPLAY = new SimpleQueryDisplay<UUID, Double>() {
        @Override
        public String getDisplayName(UUID key) {
            // A null key, or a player whose name the server does not know, shows as ---.
            return Optional.ofNullable(key).map(Bukkit::getOfflinePlayer).map(OfflinePlayer::getName).orElse(MISSING);
        }

        @Override
        public String getDisplayValue(Double value, String args) {
            // The args are a DecimalFormat pattern
            return value == null ? MISSING : new DecimalFormat(args.isEmpty() ? "#.##" : args).format(value);
        }

        @Override
        public String getDisplayKey(UUID key) {
            return key == null ? MISSING : key.toString();
        }
    };

    public final Map<String, Object> settings;
    public final String top;
    public final String type;
    public final String cron;
    public final boolean reverse;
    private TimeAgent.TimeProvider timeProvider;
    private ResetAgent.ResetResultConsumer resetResultConsumer;

    public HolderSetting(Map<String, Object> settings) {
        this.settings = settings;
        // A missing key becomes an empty string, and an empty top makes check report MISSING_TOP.
        this.top = Objects.toString(settings.get("top"), "");
        this.type = Objects.toString(settings.get("type"), "");
        this.cron = Objects.toString(settings.get("cron"), "");
        // A missing reverse is read as the text null, so only a value spelled true, in any case,
        // turns it on.
        this.reverse = Boolean.parseBoolean(String.valueOf(settings.get("reverse")));
    }

    /**
     * Until this runs the provider is null and check reports INVALID_CRON; it stays null if the
     * plugin gives no provider for the type and cron.
     */
    public void init(BaseTimedTopper plugin) {
        timeProvider = plugin.getTimeProvider(type, cron);
        resetResultConsumer = plugin.getResetResultConsumer(settings);
    }

    public ValidType check() {
        if (top.isEmpty()) {
            return ValidType.MISSING_TOP;
        }
        if (timeProvider == null) {
            return ValidType.INVALID_CRON;
        }
        return ValidType.SUCCESS;
    }

    public TimeAgent.TimeProvider getTimeProvider() {
        return timeProvider;
    }

    public ResetAgent.ResetResultConsumer getResetResultConsumer() {
        return resetResultConsumer;
    }

    public SimpleQueryDisplay<UUID, Double> display() {
        return DISPLAY;
    }

    public enum ValidType {
        SUCCESS, MISSING_TOP, INVALID_CRON
    }

    /**
     * The holders section, in the order of the file.
     */
    public static class Converter implements ConfigConverter<Map<String, HolderSetting>> {
        @Override
        @SuppressWarnings("unchecked")
        public Map<String, HolderSetting> convert(Object raw) {
            // A LinkedHashMap keeps the holders in file order; a raw value that is not a map gives
            // an empty result.
            Map<String, HolderSetting> holders = new LinkedHashMap<>();
            if (raw instanceof Map) {
                ((Map<?, ?>) raw).forEach((name, section) -> {
                    // Sections that are not maps are skipped, and String.valueOf turns a numeric
                    // name into its text.
                    if (section instanceof Map) {
                        holders.put(String.valueOf(name), new HolderSetting((Map<String, Object>) section));
                    }
                });
            }
            return holders;
        }

        @Override
        public Object revert(Map<String, HolderSetting> holders) {
            Map<String, Object> raw = new LinkedHashMap<>();
            // Writes back the raw section maps, so keys this class does not read are kept.
            holders.forEach((name, setting) -> raw.put(name, setting.settings));
            return raw;
        }
    }
}
