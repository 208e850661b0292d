// Stand-in for the host plugin's library: ranks the holder's entries that pass the filter, rebuilt on each run.
package me.obvedor.topper.spigot.plugin.lib.topper.agent.snapshot;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.Agent;
import me.obvedor.topper.spigot.plugin.lib.topper.agent.core.DataEntryAgent;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataEntry;
import me.obvedor.topper.spigot.plugin.lib.topper.data.core.DataHolder;

public class SnapshotHolderAgent<K, V> implements SnapshotAgent<K, V>, Agent, DataEntryAgent<K, V>, Runnable {
    private final DataHolder<K, V> holder;
    private Comparator<V> comparator;
    private Predicate<DataEntry<K, V>> dataFilter = entry -> true;
    private volatile List<DataEntry<K, V>> snapshot = Collections.emptyList();

    public SnapshotHolderAgent(DataHolder<K, V> holder) {
        this.holder = holder;
    }

    public void setComparator(Comparator<V> comparator) {
        this.comparator = comparator;
    }

    public void setDataFilter(Predicate<DataEntry<K, V>> dataFilter) {
        this.dataFilter = dataFilter;
    }

    @Override
    public void start() {
        run();
    }

    @Override
    public void run() {
        snapshot = holder.getEntryMap().values().stream()
                .filter(dataFilter)
                .sorted(Comparator.comparing(DataEntry::getValue, comparator))
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public void onUpdate(DataEntry<K, V> entry) {
        // The ranking is rebuilt on the next run
    }

    @Override
    public List<DataEntry<K, V>> getSnapshot() {
        return snapshot;
    }

    @Override
    public Optional<DataEntry<K, V>> getSnapshotByIndex(int index) {
        List<DataEntry<K, V>> list = snapshot;
        return index >= 0 && index < list.size() ? Optional.of(list.get(index)) : Optional.empty();
    }

    @Override
    public int getSnapshotIndex(K key) {
        List<DataEntry<K, V>> list = snapshot;
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getKey(), key)) {
                return i;
            }
        }
        return -1;
    }
}
