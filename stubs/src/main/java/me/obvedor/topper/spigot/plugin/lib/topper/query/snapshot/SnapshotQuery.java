// Stand-in for the host plugin's library: the ranking actions top_name, top_key, top_value and top_rank, and registered ones.
package me.obvedor.topper.spigot.plugin.lib.topper.query.snapshot;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import me.obvedor.topper.spigot.plugin.lib.core.common.Validate;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot.SnapshotAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.Query;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryContext;
import me.obvedor.topper.spigot.plugin.lib.topper.query.core.QueryResult;
import me.obvedor.topper.spigot.plugin.lib.topper.query.simple.SimpleQueryDisplay;

public abstract class SnapshotQuery<K, V, A> implements Query<A> {
    private final Map<String, BiFunction<A, Context<K, V>, String>> actions = new ConcurrentHashMap<>();

    protected SnapshotQuery() {
        registerAction("top_name", (actor, context) -> context.display.getDisplayName(getRanked(context).map(DataEntry::getKey).orElse(null)));
        registerAction("top_key", (actor, context) -> context.display.getDisplayKey(getRanked(context).map(DataEntry::getKey).orElse(null)));
        // top_value;N;format: the format is what follows the index
        registerAction("top_value", (actor, context) -> {
            String[] split = context.parent.args.split(";", 2);
            V value = getRanked(context).map(DataEntry::getValue).orElse(null);
            return context.display.getDisplayValue(value, split.length > 1 ? split[1] : "");
        });
        registerAction("top_rank", (actor, context) -> {
            int index = getKey(actor, context).map(context.agent::getSnapshotIndex).orElse(-1);
            return index < 0 ? context.display.getDisplayValue(null, context.parent.args) : getDisplayRank(index + 1, context);
        });
    }

    protected abstract Optional<SnapshotAgent<K, V>> getAgent(String name);

    protected abstract Optional<SimpleQueryDisplay<K, V>> getDisplay(String name);

    protected abstract Optional<K> getKey(A actor, Context<K, V> context);

    protected String getDisplayRank(int rank, Context<K, V> context) {
        return Integer.toString(rank);
    }

    public void registerAction(String action, BiFunction<A, Context<K, V>, String> function) {
        actions.put(action, function);
    }

    // The entry at the 1-based rank that the args start with
    private Optional<DataEntry<K, V>> getRanked(Context<K, V> context) {
        return Validate.getNumber(context.parent.args.split(";", 2)[0])
                .flatMap(rank -> context.agent.getSnapshotByIndex(rank.intValue() - 1));
    }

    @Override
    public QueryResult query(A actor, String query) {
        Optional<QueryContext> parent = QueryContext.parse(query);
        Optional<BiFunction<A, Context<K, V>, String>> action = parent.map(context -> actions.get(context.action));
        Optional<SnapshotAgent<K, V>> agent = parent.flatMap(context -> getAgent(context.name));
        Optional<SimpleQueryDisplay<K, V>> display = parent.flatMap(context -> getDisplay(context.name));
        if (!action.isPresent() || !agent.isPresent() || !display.isPresent()) {
            return QueryResult.notHandled();
        }
        return QueryResult.handled(action.get().apply(actor, new Context<>(parent.get(), agent.get(), display.get())));
    }

    public static class Context<K, V> {
        public final QueryContext parent;
        public final SnapshotAgent<K, V> agent;
        public final SimpleQueryDisplay<K, V> display;

        public Context(QueryContext parent, SnapshotAgent<K, V> agent, SimpleQueryDisplay<K, V> display) {
            this.parent = parent;
            this.agent = agent;
            this.display = display;
        }
    }
}
