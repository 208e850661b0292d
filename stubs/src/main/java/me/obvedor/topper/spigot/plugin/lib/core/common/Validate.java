// Stand-in for the host plugin's library: validation helpers.
package me.obvedor.topper.spigot.plugin.lib.core.common;

import java.math.BigDecimal;
import java.util.Optional;

public final class Validate {
    private Validate() {
    }

    public static Optional<BigDecimal> getNumber(String text) {
        try {
            return Optional.of(new BigDecimal(text.trim()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
