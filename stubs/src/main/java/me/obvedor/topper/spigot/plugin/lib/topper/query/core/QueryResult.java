// Stand-in for the host plugin's library: whether a query was handled, and its text.
package me.obvedor.topper.spigot.plugin.lib.topper.query.core;

public final class QueryResult {
    public final boolean handled;
    public final String result;

    private QueryResult(boolean handled, String result) {
        this.handled = handled;
        this.result = result;
    }

    public static QueryResult handled(String result) {
        return new QueryResult(true, result);
    }

    public static QueryResult notHandled() {
        return new QueryResult(false, null);
    }
}
