/*
 * Carries one blacklisted user over Redis; the listener reads only its UUID to drop the cached
 * entry and kick that player.
 */
package wtf.casper.blacklist.redis;

import wtf.casper.amethyst.core.mq.Message;
import wtf.casper.blacklist.pojo.BlacklistedUser;

public class UpdateUserMessage extends Message {

    private final BlacklistedUser blacklistedUser;

    public UpdateUserMessage(BlacklistedUser user) {
        this.blacklistedUser = user;
    }

    public BlacklistedUser getBlacklistedUser() {
        return blacklistedUser;
    }
}
