// Stand-in for the host plugin's library: the path of a config value, and the converter of a complex one.
package me.obvedor.topper.spigot.plugin.lib.core.config.proxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConfigPath {
    String value();

    // ConfigConverter itself means no converter: the value is read as the method's return type
    Class<? extends ConfigConverter> converter() default ConfigConverter.class;
}
