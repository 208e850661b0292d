// Stand-in for the host plugin's library: a UUID as its text.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter;

import java.util.Optional;
import java.util.UUID;

import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;

public class UUIDFlatValueConverter implements FlatValueConverter<UUID> {
    @Override
    public String toRaw(UUID value) {
        return value.toString();
    }

    @Override
    public Optional<UUID> fromRaw(String raw) {
        try {
            return Optional.of(UUID.fromString(raw));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
}
