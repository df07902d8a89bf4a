// Stand-in for the maker's library, written from its callers: a Lettuce pub/sub
// listener that turns each JSON message back into a T.
package wtf.casper.amethyst.core.mq.redis;

import com.google.gson.Gson;

import io.lettuce.core.pubsub.RedisPubSubAdapter;

public abstract class RedisListener<T> extends RedisPubSubAdapter<String, String> {

    private static final Gson GSON = new Gson();

    private final Class<T> type;

    public RedisListener(Class<T> type) {
        this.type = type;
    }

    @Override
    public void message(String channel, String message) {
        onMessage(GSON.fromJson(message, type));
    }

    public abstract void onMessage(T message);
}
