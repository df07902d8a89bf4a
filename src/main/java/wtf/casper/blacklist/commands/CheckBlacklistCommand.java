/*
 * Handles /checkblacklist <player> for senders with blacklist.checkblacklist, accepting exactly
 * one name. The check goes by name only, so cached names are matched case-insensitively before the
 * name is resolved to a UUID. The reply echoes the argument as typed, not the stored name.
 */
package wtf.casper.blacklist.commands;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.blacklist.Blacklist;

public class CheckBlacklistCommand extends AmethystCommand {

    private final Blacklist plugin;

    public CheckBlacklistCommand(Blacklist plugin) {
        super("checkblacklist");
        this.plugin = plugin;
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        if(!sender.hasPermission("blacklist.checkblacklist")) {
            sender.sendMessage("You do not have permission to check the blacklist.");
            return;
        }

        if(args.length == 0) {
            sender.sendMessage("You must specify a player to check.");
            return;
        }

        if(args.length > 1) {
            sender.sendMessage("You must specify only one player to check.");
            return;
        }

        // A null UUID forces the manager's name path.
        if(this.plugin.getBlacklistManager().isBlacklisted(null, args[0])) {
            sender.sendMessage(args[0] + " is blacklisted.");
            return;
        }
        sender.sendMessage(args[0] + " is not blacklisted.");
    }
}
