// Stand-in for the host plugin's library: values by key in <folder>/<name>.properties.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.properties;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import me.obvedor.topper.spigot.plugin.lib.topper.storage.core.DataStorage;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;

public class PropertiesDataStorage<K, V> implements DataStorage<K, V> {
    private final File file;
    private final FlatValueConverter<K> keyConverter;
    private final FlatValueConverter<V> valueConverter;
    private final Properties properties = new Properties();

    public PropertiesDataStorage(File folder, String name, FlatValueConverter<K> keyConverter, FlatValueConverter<V> valueConverter) {
        this.file = new File(folder, name + ".properties");
        this.keyConverter = keyConverter;
        this.valueConverter = valueConverter;
    }

    @Override
    public synchronized void onRegister() {
        properties.clear();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void onUnregister() {
        // Every commit is already in the file
    }

    @Override
    public Map<K, V> load() {
        Map<K, V> map = new HashMap<>();
        properties.stringPropertyNames().forEach(raw -> keyConverter.fromRaw(raw)
                .ifPresent(key -> load(key).ifPresent(value -> map.put(key, value))));
        return map;
    }

    @Override
    public Optional<V> load(K key) {
        return Optional.ofNullable(properties.getProperty(keyConverter.toRaw(key))).flatMap(valueConverter::fromRaw);
    }

    @Override
    public Optional<Modifier<K, V>> modify() {
        Properties pending = new Properties();
        return Optional.of(new Modifier<K, V>() {
            @Override
            public void save(Map<K, V> map) {
                map.forEach((key, value) -> pending.put(keyConverter.toRaw(key), valueConverter.toRaw(value)));
            }

            @Override
            public void commit() {
                synchronized (PropertiesDataStorage.this) {
                    properties.putAll(pending);
                    file.getParentFile().mkdirs();
                    try (Writer writer = Files.newBufferedWriter(file.toPath())) {
                        properties.store(writer, null);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }

            @Override
            public void rollback() {
                pending.clear();
            }
        });
    }
}
