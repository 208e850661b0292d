// Stand-in for the host plugin's library: a value to and from its text form.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core;

import java.util.Optional;

public interface FlatValueConverter<T> {
    String toRaw(T value);

    // Empty when the text is not a value of this type
    Optional<T> fromRaw(String raw);
}
