// Stand-in for the maker's library, written from its callers: a listener that
// registers itself with its plugin's server when made.
package wtf.casper.amethyst.paper.utils;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class AmethystListener<T extends JavaPlugin> {

    private final T plugin;

    public AmethystListener(T plugin) {
        this.plugin = plugin;
        plugin.getServer().registerEvents(this);
    }

    public T getPlugin() {
        return plugin;
    }
}
