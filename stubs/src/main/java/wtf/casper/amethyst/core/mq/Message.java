// Stand-in for the maker's library, written from its callers: a message that
// goes over the wire as its JSON.
package wtf.casper.amethyst.core.mq;

import com.google.gson.Gson;

public abstract class Message {

    private static final Gson GSON = new Gson();

    public String serialize() {
        return GSON.toJson(this);
    }
}
