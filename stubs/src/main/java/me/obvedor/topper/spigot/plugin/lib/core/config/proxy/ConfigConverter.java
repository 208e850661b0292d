// Stand-in for the host plugin's library: turns a raw config value into a typed one and back.
package me.obvedor.topper.spigot.plugin.lib.core.config.proxy;

public interface ConfigConverter<T> {
    T convert(Object raw);

    Object revert(T value);
}
