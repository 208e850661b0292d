// Stand-in for the host plugin's library: text as it is.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter;

import java.util.Optional;

import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;

public class StringFlatValueConverter implements FlatValueConverter<String> {
    @Override
    public String toRaw(String value) {
        return value;
    }

    @Override
    public Optional<String> fromRaw(String raw) {
        return Optional.of(raw);
    }
}
