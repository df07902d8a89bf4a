// Stand-in for the maker's library, written from its callers: one key that
// must equal one value.
package wtf.casper.amethyst.core.database;

import org.bson.Document;

public class DatabaseFilter {

    private final String key;
    private final Object value;

    private DatabaseFilter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    // The type names what the filter is for; matching needs only the key and value.
    public static DatabaseFilter of(String key, Object value, Class<?> type) {
        return new DatabaseFilter(key, value);
    }

    Document toDocument() {
        return new Document(key, value);
    }
}
