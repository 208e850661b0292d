// Stand-in for the leaderboard host plugin: its one component is the SpigotTopTemplate.
package me.obvedor.topper.spigot.plugin;

import java.util.List;

import me.obvedor.topper.spigot.plugin.lib.minelib.plugin.base.BasePlugin;
import me.obvedor.topper.spigot.plugin.template.SpigotTopTemplate;

public class TopperPlugin extends BasePlugin {
    @Override
    protected List<Object> getComponents() {
        return List.of(new SpigotTopTemplate());
    }
}
