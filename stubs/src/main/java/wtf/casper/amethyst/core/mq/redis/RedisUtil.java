// Stand-in for the maker's library, written from its callers: Lettuce clients
// and pub/sub connections from a redis:// URI.
package wtf.casper.amethyst.core.mq.redis;

import io.lettuce.core.RedisClient;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;

public final class RedisUtil {

    private RedisUtil() {
    }

    public static RedisClient createRedisClient(String uri) {
        return RedisClient.create(uri);
    }

    public static StatefulRedisPubSubConnection<String, String> createRedisPubSubConnection(RedisClient client) {
        return client.connectPubSub();
    }
}
