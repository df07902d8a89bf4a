package wtf.casper.blacklist.redis;

import wtf.casper.amethyst.core.mq.redis.RedisListener;
import wtf.casper.blacklist.Blacklist;

public class UpdateMessageListener extends RedisListener<UpdateUserMessage> {
    private final Blacklist plugin;

    public UpdateMessageListener(Class<UpdateUserMessage> clazz, Blacklist plugin) {
        super(clazz);
        this.plugin = plugin;
    }

    @Override
    public void onMessage(UpdateUserMessage message) {
        // Kicks by UUID alone; the reason and name in the message go unused.
        // The cached record goes first, so one removed elsewhere no longer refuses logins here.
        plugin.getBlacklistManager().getBlacklistedUserCache().invalidate(message.getBlacklistedUser().getUniqueId());
        plugin.getBlacklistManager().kickPlayer(message.getBlacklistedUser().getUniqueId());
    }
}
