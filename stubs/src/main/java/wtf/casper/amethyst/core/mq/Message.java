// Stand-in for the maker's library, written from its callers: a message that
// goes over the wire as its JSON.
package wtf.casper.amethyst.core.mq;

import com.google.gson.Gson;

public abstract class Message {

    public String serialize() {
        return new Gson().toJson(this);
    }
}
