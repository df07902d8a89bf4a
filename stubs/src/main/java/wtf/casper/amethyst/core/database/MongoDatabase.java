// Stand-in for the maker's library, written from its callers: objects kept in a
// collection on the real Mongo driver, as JSON through Gson, so a UUID is stored as its string.
package wtf.casper.amethyst.core.database;

import com.google.gson.Gson;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.ReplaceOptions;

import org.bson.Document;

public class MongoDatabase<T> {

    private static final Gson GSON = new Gson();

    private final MongoClient client;
    private final MongoCollection<Document> collection;
    private final Class<T> type;

    // The URI names the database, as in mongodb://localhost:27017/blacklist.
    public MongoDatabase(MongoClientURI uri, String collection, Class<T> type) {
        this.client = new MongoClient(uri);
        this.collection = client.getDatabase(uri.getDatabase()).getCollection(collection);
        this.type = type;
    }

    public T findObject(DatabaseFilter filter) {
        Document document = collection.find(filter.toDocument()).first();
        return document == null ? null : GSON.fromJson(document.toJson(), type);
    }

    public void insertObject(T object) {
        collection.insertOne(toDocument(object));
    }

    public void upsertObject(T object, DatabaseFilter filter) {
        collection.replaceOne(filter.toDocument(), toDocument(object), new ReplaceOptions().upsert(true));
    }

    public void removeObject(DatabaseFilter filter) {
        collection.deleteMany(filter.toDocument());
    }

    public void close() {
        client.close();
    }

    private Document toDocument(T object) {
        return Document.parse(GSON.toJson(object));
    }
}
