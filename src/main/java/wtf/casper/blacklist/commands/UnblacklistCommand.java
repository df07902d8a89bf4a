/*
 * Handles /unblacklist <player> for senders with blacklist.unblacklist, accepting exactly one
 * name. It resolves the name to an OfflinePlayer and confirms a record exists. It then removes
 * that record from both the cache and the database and publishes it on the channel that insert
 * also uses.
 */
package wtf.casper.blacklist.commands;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.core.database.DatabaseFilter;
import wtf.casper.amethyst.paper.command.AmethystCommand;
import wtf.casper.blacklist.Blacklist;
import wtf.casper.blacklist.pojo.BlacklistedUser;

public class UnblacklistCommand extends AmethystCommand {

    private final Blacklist plugin;

    public UnblacklistCommand(Blacklist plugin) {
        super("unblacklist");
        this.plugin = plugin;
    }

    @Override
    public void runDefault(@NotNull CommandSender sender, String commandLabel, @NotNull String[] args) {
        if(!sender.hasPermission("blacklist.unblacklist")) {
            sender.sendMessage("You do not have permission to unblacklist players.");
            return;
        }

        if(args.length == 0) {
            sender.sendMessage("You must specify a player to unblacklist.");
            return;
        }

        if(args.length > 1) {
            sender.sendMessage("You must specify only one player to unblacklist.");
            return;
        }

        OfflinePlayer player = this.plugin.getServer().getOfflinePlayer(args[0]);

        // With a non-null UUID this checks by UUID only, and the name plays no part.
        if(!this.plugin.getBlacklistManager().isBlacklisted(player.getUniqueId(), player.getName())) {
            sender.sendMessage("This player is not blacklisted.");
            return;
        }

        // The record is read before the cache and database entries go, since afterwards this
        // lookup would return null and there would be nothing to publish.
        BlacklistedUser blacklistedUser = this.plugin.getBlacklistManager().getBlacklistedUser(player.getUniqueId());
        // The cache is cleared as well as the database, or the cached entry would keep answering
        // lookups on this server for up to five minutes.
        this.plugin.getBlacklistManager().getBlacklistedUserCache().invalidate(player.getUniqueId());
        this.plugin.getBlacklistManager().getDatabase().removeObject(DatabaseFilter.of("uniqueId", player.getUniqueId().toString(), BlacklistedUser.class));
        this.plugin.getBlacklistManager().publish(blacklistedUser);
        sender.sendMessage(player.getName() + " has been unblacklisted.");
    }
}
