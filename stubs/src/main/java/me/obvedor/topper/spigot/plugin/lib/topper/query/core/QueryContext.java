// Stand-in for the host plugin's library: a query read as <holder>;<action>[;<args>].
package me.obvedor.topper.spigot.plugin.lib.topper.query.core;

import java.util.Optional;

public final class QueryContext {
    public final String name;
    public final String action;
    public final String args;

    private QueryContext(String name, String action, String args) {
        this.name = name;
        this.action = action;
        this.args = args;
    }

    public static Optional<QueryContext> parse(String query) {
        String[] split = query.split(";", 3);
        if (split.length < 2) {
            return Optional.empty();
        }
        return Optional.of(new QueryContext(split[0], split[1], split.length > 2 ? split[2] : ""));
    }
}
