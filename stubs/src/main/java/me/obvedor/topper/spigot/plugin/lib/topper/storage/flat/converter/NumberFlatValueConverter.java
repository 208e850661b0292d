// Stand-in for the host plugin's library: a number as its text, read back through the given function.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter;

import java.util.Optional;
import java.util.function.Function;

import me.obvedor.topper.spigot.plugin.lib.core.common.Validate;
import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;

public class NumberFlatValueConverter<N extends Number> implements FlatValueConverter<N> {
    private final Function<Number, N> function;

    public NumberFlatValueConverter(Function<Number, N> function) {
        this.function = function;
    }

    @Override
    public String toRaw(N value) {
        return value.toString();
    }

    @Override
    public Optional<N> fromRaw(String raw) {
        return Validate.getNumber(raw).map(function);
    }
}
