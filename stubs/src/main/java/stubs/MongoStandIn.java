// Stand-in for a MongoDB server, which is not served here: mongo-java-server's in-memory backend on
// this machine, on the port given or 27017. Records last while it runs.
package stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class MongoStandIn {

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        new MongoServer(new MemoryBackend()).bind("localhost", port);
        System.out.println("Mongo stand-in listening on localhost:" + port);
    }
}
