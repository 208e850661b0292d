// Stand-in for the host plugin's library: asks each added query in turn until one handles it.
package me.obvedor.topper.spigot.plugin.lib.topper.query.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QueryManager<A> {
    private final List<Query<A>> queries = new CopyOnWriteArrayList<>();

    public void addQuery(Query<A> query) {
        queries.add(query);
    }

    public QueryResult query(A actor, String query) {
        for (Query<A> candidate : queries) {
            QueryResult result = candidate.query(actor, query);
            if (result.handled) {
                return result;
            }
        }
        return QueryResult.notHandled();
    }
}
