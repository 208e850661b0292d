// Stand-in for the host plugin's library: a YAML file of settings, read and written with SnakeYAML.
package me.obvedor.topper.spigot.plugin.lib.core.bukkit.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class BukkitConfig {
    private final File file;
    private Map<String, Object> values = new LinkedHashMap<>();

    public BukkitConfig(JavaPlugin plugin) {
        this(new File(plugin.getDataFolder(), "config.yml"));
    }

    public BukkitConfig(File file) {
        this.file = file;
    }

    public void setup() {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reload();
    }

    public void reload() {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> loaded = new Yaml().load(reader);
            values = loaded != null ? loaded : new LinkedHashMap<>();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(values, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<Object> get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return Optional.ofNullable(value);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = map.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                map.put(keys[i], child);
            }
            map = (Map<String, Object>) child;
        }
        map.put(keys[keys.length - 1], value);
    }

    // Each top-level value under its key; nested sections are not walked down
    public Map<String[], Object> getNormalizedValues(boolean deep) {
        Map<String[], Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> result.put(new String[]{key}, value));
        return result;
    }
}
