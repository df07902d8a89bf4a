// Stand-in for the maker's library, written from its callers: a plugin whose
// config is the data folder's config.yml, read through boosted-yaml.
package wtf.casper.amethyst.paper;

import dev.dejvokep.boostedyaml.YamlDocument;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class AmethystPlugin extends JavaPlugin {

    private YamlDocument yamlConfig;

    // Read on first use, so that onEnable's saveDefaultConfig has written the file by then.
    public YamlDocument getYamlConfig() {
        if(yamlConfig == null) {
            try {
                yamlConfig = YamlDocument.create(new File(getDataFolder(), "config.yml"));
            } catch(IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return yamlConfig;
    }
}
