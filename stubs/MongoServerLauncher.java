import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/*
A stand-in MongoDB for runs by hand (no MongoDB server is packaged here): starts the
in-memory de.bwaldvogel MongoServer with a MemoryBackend on 127.0.0.1:27017, where the
program's MongoDB client goes, and keeps running until the process is stopped.
*/
public class MongoServerLauncher {
    public static void main(String[] args) throws InterruptedException {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 27017);
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        Thread.currentThread().join();
    }
}
