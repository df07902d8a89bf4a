/*
 * On the asynchronous pre-login event it looks up the joining UUID, so the database query stays
 * off the main server thread. A player with a record is refused with KICK_BANNED and a kick
 * message built from the stored reason.
 */
package wtf.casper.blacklist.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

import wtf.casper.amethyst.paper.utils.AmethystListener;
import wtf.casper.blacklist.Blacklist;
import wtf.casper.blacklist.pojo.BlacklistedUser;

public class BlacklistListener extends AmethystListener<Blacklist> {

    public BlacklistListener(Blacklist plugin) {
        super(plugin);
    }

    @EventHandler
    public void onPreJoin(final AsyncPlayerPreLoginEvent event) {
        final BlacklistedUser blacklistedUser = this.getPlugin().getBlacklistManager().getBlacklistedUser(event.getUniqueId());
        if(blacklistedUser != null) {
            event.setLoginResult(AsyncPlayerPreLoginEvent.Result.KICK_BANNED);
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, this.getPlugin().getBlacklistManager().getReason(blacklistedUser.getReason()));
        }
    }
}
