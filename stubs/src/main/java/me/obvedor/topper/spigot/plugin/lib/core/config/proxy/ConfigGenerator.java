// Stand-in for the host plugin's library: a proxy of a config interface over a BukkitConfig.
package me.obvedor.topper.spigot.plugin.lib.core.config.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.Optional;

import me.obvedor.topper.spigot.plugin.lib.core.bukkit.config.BukkitConfig;
import me.obvedor.topper.spigot.plugin.lib.core.common.Validate;

public final class ConfigGenerator {
    private ConfigGenerator() {
    }

    public static <T> T newInstance(Class<T> type, BukkitConfig config) {
        T instance = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("reloadConfig")) {
                config.reload();
                writeDefaults(type, config, proxy);
                return null;
            }
            ConfigPath path = method.getAnnotation(ConfigPath.class);
            Optional<Object> value = config.get(path.value()).flatMap(raw -> convert(method, path, raw));
            return value.isPresent() ? value.get() : InvocationHandler.invokeDefault(proxy, method, args);
        }));
        config.setup();
        writeDefaults(type, config, instance);
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static void writeDefaults(Class<?> type, BukkitConfig config, Object proxy) {
        boolean changed = false;
        for (Method method : type.getMethods()) {
            ConfigPath path = method.getAnnotation(ConfigPath.class);
            if (path == null || config.get(path.value()).isPresent()) {
                continue;
            }
            try {
                Object value = InvocationHandler.invokeDefault(proxy, method);
                config.set(path.value(), path.converter() == ConfigConverter.class ? value : converter(path).revert(value));
                changed = true;
            } catch (Throwable e) {
                throw new IllegalStateException("Cannot write the default of " + path.value(), e);
            }
        }
        if (changed) {
            config.save();
        }
    }

    private static Optional<Object> convert(Method method, ConfigPath path, Object raw) {
        Class<?> type = method.getReturnType();
        if (path.converter() != ConfigConverter.class) {
            return Optional.ofNullable(converter(path).convert(raw));
        }
        if (type == String.class) {
            return Optional.of(raw.toString());
        }
        Optional<BigDecimal> number = Validate.getNumber(raw.toString());
        if (type == int.class) {
            return number.<Object>map(BigDecimal::intValue);
        }
        if (type == long.class) {
            return number.<Object>map(BigDecimal::longValue);
        }
        return Optional.of(raw);
    }

    @SuppressWarnings("rawtypes")
    private static ConfigConverter converter(ConfigPath path) {
        try {
            return path.converter().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
