// Stand-in for the host plugin's library: a value of several fields, joined by a separator.
package me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import me.obvedor.topper.spigot.plugin.lib.topper.storage.flat.core.FlatValueConverter;

public final class ComplexFlatValueConverter {
    private ComplexFlatValueConverter() {
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static class Builder<T> {
        private final List<Function<T, String>> writers = new ArrayList<>();
        private final List<BiFunction<T, String, Optional<T>>> readers = new ArrayList<>();
        private Supplier<T> constructor;
        private String separator;

        public Builder<T> constructor(Supplier<T> constructor) {
            this.constructor = constructor;
            return this;
        }

        public <X> Builder<T> entry(FlatValueConverter<X> converter, Function<T, X> getter, BiFunction<T, X, T> setter) {
            writers.add(value -> converter.toRaw(getter.apply(value)));
            readers.add((value, raw) -> converter.fromRaw(raw).map(field -> setter.apply(value, field)));
            return this;
        }

        public Builder<T> stringSeparator(String separator) {
            this.separator = separator;
            return this;
        }

        public FlatValueConverter<T> build() {
            return new FlatValueConverter<T>() {
                @Override
                public String toRaw(T value) {
                    return writers.stream().map(writer -> writer.apply(value)).collect(Collectors.joining(separator));
                }

                @Override
                public Optional<T> fromRaw(String raw) {
                    String[] parts = raw.split(Pattern.quote(separator), -1);
                    Optional<T> value = parts.length == readers.size() ? Optional.of(constructor.get()) : Optional.empty();
                    for (int i = 0; i < parts.length && value.isPresent(); i++) {
                        value = readers.get(i).apply(value.get(), parts[i]);
                    }
                    return value;
                }
            };
        }
    }
}
