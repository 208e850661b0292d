// Stand-in for the host plugin's library: the reload cycle of the host and its add-ons.
package me.obvedor.topper.spigot.plugin.lib.topper.template.topplayernumber.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReloadManager {
    private final List<ReloadEntry> entries = new CopyOnWriteArrayList<>();

    public void add(ReloadEntry entry) {
        entries.add(entry);
    }

    public void reload() {
        entries.forEach(ReloadEntry::beforeReload);
        entries.forEach(ReloadEntry::reload);
        entries.forEach(ReloadEntry::afterReload);
    }

    public interface ReloadEntry {
        void beforeReload();

        void reload();

        void afterReload();
    }
}
