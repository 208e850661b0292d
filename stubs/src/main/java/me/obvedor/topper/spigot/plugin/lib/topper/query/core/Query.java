// Stand-in for the host plugin's library: answers a query for an actor.
package me.obvedor.topper.spigot.plugin.lib.topper.query.core;

public interface Query<A> {
    QueryResult query(A actor, String query);
}
