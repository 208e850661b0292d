// Stand-in for the host plugin's library: the action "value", the asking actor's own entry.
package me.obvedor.topper.spigot.plugin.lib.topper.query.holder;

import java.util.Optional;

import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataHolder;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.Query;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryContext;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryResult;
import me.obvedor.topper.spigot.plugin.lib.topper.query.simple.SimpleQueryDisplay;

public abstract class HolderQuery<K, V, H extends DataHolder<K, V>, A> implements Query<A> {
    protected abstract Optional<H> getHolder(String name);

    protected abstract SimpleQueryDisplay<K, V> getDisplay(H holder);

    protected abstract Optional<K> getKey(A actor, Context<K, V, H> context);

    @Override
    public QueryResult query(A actor, String query) {
        Optional<QueryContext> parent = QueryContext.parse(query).filter(context -> context.action.equals("value"));
        Optional<H> holder = parent.flatMap(context -> getHolder(context.name));
        if (!holder.isPresent()) {
            return QueryResult.notHandled();
        }
        Context<K, V, H> context = new Context<>(parent.get());
        V value = getKey(actor, context).flatMap(holder.get()::getEntry).map(DataEntry::getValue).orElse(null);
        return QueryResult.handled(getDisplay(holder.get()).getDisplayValue(value, context.parent.args));
    }

    public static class Context<K, V, H extends DataHolder<K, V>> {
        public final QueryContext parent;

        public Context(QueryContext parent) {
            this.parent = parent;
        }
    }
}
