/*
 * Handles /blacklist <player> [reason...] for senders with blacklist.blacklist. It resolves the
 * name to an OfflinePlayer and stores the record through the manager, using either the config's
 * default-reason or the joined remaining words. It then runs the configured after-command and
 * reports back. The player is kicked if online. Both branches take the same steps and differ only
 * in the reason.
 */
package wtf.casper.blacklist.commands;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.blacklist.Blacklist;

public class BlacklistCommand extends AmethystCommand {

    private final Blacklist plugin;

    public BlacklistCommand(Blacklist plugin) {
        super("blacklist");
        this.plugin = plugin;
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull final String[] args) {
        if(!sender.hasPermission("blacklist.blacklist")) {
            sender.sendMessage("You do not have permission to blacklist players.");
            return;
        }

        if(args.length == 0) {
            sender.sendMessage("You must specify a player to blacklist.");
            return;
        }

        final OfflinePlayer player = this.plugin.getServer().getOfflinePlayer(args[0]);

        if(args.length == 1) {
            this.plugin.getBlacklistManager().insert(player.getUniqueId(), player.getName(), this.plugin.getYamlConfig().getString("default-reason"));
            // The after-command runs as the sender, so the sender's own permissions apply to it.
            // For example, "broadcast %player% was removed" for Bob runs "broadcast Bob was
            // removed".
            this.plugin.getServer().dispatchCommand(sender, this.plugin.getYamlConfig().getString("after-command").replace("%player%", player.getName()));

            sender.sendMessage(player.getName() + " has been blacklisted.");

            if(player.isOnline()) {
                // The kick comes after insert, so kickPlayer finds the new record in the cache and
                // shows its reason.
                this.plugin.getBlacklistManager().kickPlayer(player.getUniqueId());
            }
            return;
        }

        // Everything after the name is joined with spaces. The space after the last word is trimmed,
        // so args "Bob spam bot" give the reason "spam bot".
        StringBuilder reason = new StringBuilder();
        for(int i = 1; i < args.length; i++) {
            reason.append(args[i]).append(" ");
        }

        this.plugin.getBlacklistManager().insert(player.getUniqueId(), player.getName(), reason.toString().trim());
        this.plugin.getServer().dispatchCommand(sender, this.plugin.getYamlConfig().getString("after-command").replace("%player%", player.getName()));
        sender.sendMessage(player.getName() + " has been blacklisted.");
        if(player.isOnline()) {
            this.plugin.getBlacklistManager().kickPlayer(player.getUniqueId());
        }
    }
}
