/*
 * Keeps blacklisted players in a MongoDB collection, with an in-memory cache in front and, when
 * use-redis is on, a Redis channel named "blacklist" for spreading changes. UUID lookups try the
 * cache, then the database, and cache only hits. Name lookups scan the cached entries and
 * otherwise turn the name into a UUID through the server. insert writes a record, refreshes the
 * cache and publishes it, while kickPlayer and getReason turn a stored reason into a kick message
 * built from the config's kick-message lines.
 */
package wtf.casper.blacklist;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mongodb.MongoClientURI;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import wtf.casper.amethyst.core.database.DatabaseFilter;
import wtf.casper.amethyst.core.database.MongoDatabase;
import wtf.casper.amethyst.core.mq.redis.RedisUtil;
import wtf.casper.amethyst.libs.lettuce.RedisClient;
import wtf.casper.amethyst.libs.lettuce.pubsub.StatefulRedisPubSubConnection;
import wtf.casper.amethyst.libs.minedownadventure.MineDown;
import wtf.casper.blacklist.pojo.BlacklistedUser;
import wtf.casper.blacklist.redis.UpdateMessageListener;
import wtf.casper.blacklist.redis.UpdateUserMessage;

public class BlacklistManager {

    private final Blacklist plugin;
    private final RedisClient redisClient;
    /**
     * Publishing and subscribing use separate connections, because a Redis connection in subscribe
     * mode cannot also publish.
     */
    private final StatefulRedisPubSubConnection<String, String> redisPub;
    private final StatefulRedisPubSubConnection<String, String> redisSub;

    /**
     * An entry is dropped five minutes after it was last put, and the next UUID lookup then goes
     * back to the database.
     */
    private final Cache<UUID, BlacklistedUser> blacklistedUserCache;
    private final MongoDatabase<BlacklistedUser> database;

    public BlacklistManager(Blacklist plugin) {
        this.blacklistedUserCache = CacheBuilder.newBuilder()
                .expireAfterWrite(5, TimeUnit.MINUTES)
                .build();
        this.plugin = plugin;

        this.database = new MongoDatabase<>(new MongoClientURI(plugin.getYamlConfig().getString("mongo-uri")), "blacklist", BlacklistedUser.class);

        // With use-redis off, all three Redis fields stay null, and publish checks redisClient
        // before sending.
        if(!plugin.getYamlConfig().getBoolean("use-redis")) {
            this.redisClient = null;
            this.redisPub = null;
            this.redisSub = null;
        } else {
            this.redisClient = RedisUtil.createRedisClient(plugin.getYamlConfig().getString("redis-uri"));
            this.redisClient.connect();
            this.redisPub = RedisUtil.createRedisPubSubConnection(this.redisClient);
            this.redisSub = RedisUtil.createRedisPubSubConnection(this.redisClient);

            // This subscribes to the same channel that publish sends to, and each incoming message
            // goes to an UpdateMessageListener built for UpdateUserMessage.
            this.redisSub.async().subscribe("blacklist");
            this.redisSub.addListener(new UpdateMessageListener(
                    UpdateUserMessage.class, plugin
            ));
        }
    }

    /**
     * A non-null UUID always wins and the name is ignored, the name is used only when the UUID is
     * null, and with both null the answer is false without any lookup.
     */
    public boolean isBlacklisted(@Nullable final UUID uniqueId, @Nullable final String name) {
        if(uniqueId == null && name == null) return false;
        if(uniqueId != null) return getBlacklistedUser(uniqueId) != null;
        return getBlacklistedUser(name) != null;
    }

    public @Nullable BlacklistedUser getBlacklistedUser(final UUID uniqueId) {
        // Not-blacklisted players are never cached, because a Guava cache holds no nulls, so each
        // miss queries the database again.
        if(this.blacklistedUserCache.getIfPresent(uniqueId) != null) return this.blacklistedUserCache.getIfPresent(uniqueId);

        // Records are matched on the "uniqueId" field, stored as the UUID's string form.
        final BlacklistedUser blacklistedUser = this.database.findObject(DatabaseFilter.of("uniqueId", uniqueId.toString(), BlacklistedUser.class));
        if(blacklistedUser == null) return null;
        this.blacklistedUserCache.put(uniqueId, blacklistedUser);
        return blacklistedUser;
    }

    public @Nullable BlacklistedUser getBlacklistedUser(final String name) {
        // This is a case-insensitive linear scan of the cached records only, so "bob" finds a
        // cached "Bob".
        for(BlacklistedUser value : this.blacklistedUserCache.asMap().values()) {
            if(value.getPlayerName().equalsIgnoreCase(name)) return value;
        }
        // On a cache miss the name is turned into a UUID by the server and looked up by UUID, so
        // the result depends on that UUID and not on the stored name.
        final OfflinePlayer player = plugin.getServer().getOfflinePlayer(name);
        return getBlacklistedUser(player.getUniqueId());
    }

    /**
     * An existing record is updated in place, and a null playerName or reason keeps its stored
     * value. For example, with a stored reason "spam", insert(uuid, "Bob", null) renames the
     * record to "Bob" and keeps "spam".
     */
    public void insert(@NotNull UUID uuid, String playerName, String reason) {
        BlacklistedUser blacklistedUser = getBlacklistedUser(uuid);
        if(blacklistedUser == null) {
            blacklistedUser = new BlacklistedUser(uuid, playerName, reason);
            this.database.insertObject(blacklistedUser);
        }

        if(playerName != null) {
            blacklistedUser.setPlayerName(playerName);
        }

        if(reason != null) {
            blacklistedUser.setReason(reason);
        }
        // The cache is refreshed before the upsert, so later lookups on this server see the new
        // values at once. The record is published only after it has been written.
        this.blacklistedUserCache.put(uuid, blacklistedUser);
        this.database.upsertObject(blacklistedUser, DatabaseFilter.of("uniqueId", uuid.toString(), BlacklistedUser.class));
        publish(blacklistedUser);
    }

    public void publish(BlacklistedUser blacklistedUser) {
        // Without Redis this does nothing, so changes stay on this server.
        if(this.redisClient == null) return;
        this.redisPub.async().publish("blacklist", new UpdateUserMessage(blacklistedUser).serialize());
    }

    public void kickPlayer(UUID uuid) {
        // This does nothing for players who are offline here or have no record.
        Player player = this.plugin.getServer().getPlayer(uuid);
        if(player == null) return;
        BlacklistedUser blacklistedUser = getBlacklistedUser(uuid);
        if(blacklistedUser != null) {
            player.kick(getReason(blacklistedUser.getReason()));
        }
    }

    /**
     * Each kick-message line has {reason} replaced, is parsed with MineDown and ends with a
     * newline. For example, the lines "Blacklisted" and "Reason: {reason}" with "spam" give
     * "Blacklisted\nReason: spam\n", and an empty list gives an empty component. reason must not
     * be null, since String.replace rejects a null replacement.
     */
    public Component getReason(String reason) {
        Component component = Component.empty();
        for(String s : this.plugin.getYamlConfig().getStringList("kick-message")) {
            component = component.append(MineDown.parse(s.replace("{reason}", reason))).append(Component.newline());
        }
        return component;
    }

    /**
     * Shutting the Redis client down closes every connection it opened, both pub/sub ones included.
     */
    public void close() {
        if(this.redisClient != null) {
            this.redisClient.shutdown();
        }
        this.database.close();
    }

    public Cache<UUID, BlacklistedUser> getBlacklistedUserCache() {
        return blacklistedUserCache;
    }

    public MongoDatabase<BlacklistedUser> getDatabase() {
        return database;
    }
}
