// Stand-in for the maker's library, written from its callers: a command that
// registers itself with the plugin's server and runs runDefault when typed.
package wtf.casper.amethyst.paper.command;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class AmethystCommand extends Command {

    private Server server;

    public AmethystCommand(String name) {
        super(name);
    }

    public void register(JavaPlugin plugin) {
        this.server = plugin.getServer();
        this.server.registerCommand(this);
    }

    public void unregister() {
        this.server.unregisterCommand(this);
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        runDefault(sender, commandLabel, args);
        return true;
    }

    public abstract void runDefault(CommandSender sender, String commandLabel, String[] args);
}
