/*
 * Runs the Blacklist plugin end to end through the Server class, with a new in-memory MongoServer
 * bound before each test and shut down after it. Each test writes a config.yml for one or more
 * servers and dispatches command lines. It then checks the shared output buffer and the records
 * read back through the plugin's own database. Servers started in one test share the same Mongo
 * and the same output, so a record written by one is visible to the other.
 */
package wtf.casper.blacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wtf.casper.amethyst.core.database.DatabaseFilter;
import wtf.casper.amethyst.core.mq.redis.RedisUtil;
import wtf.casper.amethyst.libs.lettuce.api.StatefulRedisConnection;
import wtf.casper.blacklist.pojo.BlacklistedUser;

// The plugin as the stand-in host loads it, on an in-process Mongo; Redis on localhost:6379.
class BlacklistTest {

    @TempDir
    Path folder;

    /**
     * Both the servers and the test senders print here, so assertions can check the order of all
     * lines together.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Autoflush makes each println visible to output.toString() at once.
     */
    private final PrintStream out = new PrintStream(output, true);
    private MongoServer mongo;

    @BeforeEach
    void startMongo() {
        this.mongo = new MongoServer(new MemoryBackend());
        // Port 0 lets the OS pick a free port, which start reads back through getLocalAddress.
        this.mongo.bind("localhost", 0);
    }

    @AfterEach
    void stopMongo() {
        this.mongo.shutdownNow();
    }

    // A server in its own folder, its config pointing at the test's Mongo.
    private Blacklist start(String name, boolean useRedis) throws Exception {
        // Each name gets its own folder, so two servers in one test have separate data folders.
        Path server = this.folder.resolve(name);
        Path config = server.resolve("plugins/Blacklist/config.yml");
        Files.createDirectories(config.getParent());
        // The config is written before loadPlugin, so it exists when onEnable runs; the shown
        // saveDefaultConfig returns early when the file is already there.
        Files.writeString(config, String.join("\n",
                "mongo-uri: mongodb://localhost:" + this.mongo.getLocalAddress().getPort() + "/blacklist",
                "use-redis: " + useRedis,
                "redis-uri: redis://localhost:6379",
                "default-reason: Cheating",
                "after-command: checkblacklist %player%",
                "kick-message: ['&cBlacklisted', 'Reason: {reason}']"));
        // loadPlugin instantiates the main class named in plugin.yml, calls init and onEnable, and
        // returns the plugin.
        return (Blacklist) new Server(server.toFile(), this.out).loadPlugin();
    }

    /**
     * The permitted flag answers every permission check, and replies go to the shared output.
     */
    private CommandSender sender(boolean permitted) {
        return new CommandSender() {
            @Override
            public boolean hasPermission(String permission) {
                return permitted;
            }

            @Override
            public void sendMessage(String message) {
                out.println(message);
            }
        };
    }

    private boolean run(Blacklist plugin, String commandLine) {
        // This returns false only when no command is registered under the first word.
        return plugin.getServer().dispatchCommand(sender(true), commandLine);
    }

    private UUID uuid(Blacklist plugin, String name) {
        // The UUID is derived from the name, so the same name gives the same UUID on every server.
        return plugin.getServer().getOfflinePlayer(name).getUniqueId();
    }

    private BlacklistedUser stored(Blacklist plugin, String name) {
        // This gives null when no record has that UUID string.
        return plugin.getBlacklistManager().getDatabase().findObject(DatabaseFilter.of("uniqueId", uuid(plugin, name).toString(), BlacklistedUser.class));
    }

    @Test
    void startSavesDefaultConfigAndStopUnregistersCommandsAndClosesRedis() throws Exception {
        // Nothing is written into this folder, so the config found afterwards must come from the
        // plugin.
        Server server = new Server(this.folder.toFile(), this.out);
        Blacklist plugin = (Blacklist) server.loadPlugin();
        assertTrue(Files.readString(this.folder.resolve("plugins/Blacklist/config.yml")).contains("kick-message:"));
        // This returns true even with no player named, because the command is registered and
        // handles the error itself.
        assertTrue(run(plugin, "blacklist"));
        assertTrue(output.toString().contains("You must specify a player to blacklist."));

        // Once disabled, all three commands are unregistered, so dispatch returns false for each.
        plugin.onDisable();
        assertFalse(run(plugin, "blacklist"));
        assertFalse(run(plugin, "checkblacklist"));
        assertFalse(run(plugin, "unblacklist"));

        StatefulRedisConnection<String, String> redis = RedisUtil.createRedisClient("redis://localhost:6379").connect();
        // The baseline includes this test's own connection.
        long clients = redis.sync().clientList().lines().count();
        start("redis", true).onDisable();
        // The loop polls for up to 50 × 100 ms = 5 s, waiting for the disabled plugin's client to
        // leave Redis's client list.
        for(int i = 0; i < 50 && redis.sync().clientList().lines().count() > clients; i++) {
            Thread.sleep(100);
        }
        assertEquals(clients, redis.sync().clientList().lines().count());
    }

    @Test
    void blacklistStoresReasonRunsAfterCommandAndKicksOnlinePlayer() throws Exception {
        Blacklist plugin = start("server", false);
        // The join succeeds because Bob is not refused before he is blacklisted.
        assertTrue(plugin.getServer().join("Bob"));

        run(plugin, "blacklist Bob spam bot");
        assertEquals("spam bot", stored(plugin, "Bob").getReason());
        // The after-command's "is blacklisted" line comes before the confirmation. The kick
        // message is the two list entries joined by a newline, with &c dropped by the plain-text
        // serializer and {reason} filled in.
        assertTrue(output.toString().contains("Bob is blacklisted.\nBob has been blacklisted.\nBob was kicked: Blacklisted\nReason: spam bot"));

        // With no reason given, the stored reason is default-reason. Dave never joined.
        run(plugin, "blacklist Dave");
        assertEquals("Cheating", stored(plugin, "Dave").getReason());
    }

    @Test
    void checkblacklistFindsStoredRecordByName() throws Exception {
        Blacklist plugin = start("server", false);
        run(plugin, "checkblacklist Bob");
        run(plugin, "blacklist Bob");
        // A second server has nothing cached, so the name goes through its UUID to the database.
        run(start("other", false), "checkblacklist Bob");
        // The first check ran before the blacklist, so the output opens with the negative line.
        assertTrue(output.toString().startsWith("Bob is not blacklisted.\n"));
        // The other server's reply is the last line printed.
        assertTrue(output.toString().endsWith("Bob is blacklisted.\n"));
    }

    @Test
    void unblacklistRemovesRecordAndRefusesWhenNotBlacklisted() throws Exception {
        Blacklist plugin = start("server", false);
        run(plugin, "blacklist Bob");
        run(plugin, "unblacklist Bob");
        assertTrue(output.toString().contains("Bob has been unblacklisted."));
        assertNull(stored(plugin, "Bob"));
        // With the record gone, Bob is no longer refused at login.
        assertTrue(plugin.getServer().join("Bob"));

        run(plugin, "unblacklist Bob");
        // A second unblacklist finds no record and refuses.
        assertTrue(output.toString().endsWith("This player is not blacklisted.\n"));
    }

    @Test
    void blacklistedPlayerIsRefusedWithKickMessage() throws Exception {
        Blacklist plugin = start("server", false);
        run(plugin, "blacklist Bob griefing");
        assertFalse(plugin.getServer().join("Bob"));
        // Server.join prints "was refused" followed by the plain-text kick message from the event.
        assertTrue(output.toString().endsWith("Bob was refused: Blacklisted\nReason: griefing\n"));
    }

    @Test
    void blacklistOnOneServerKicksPlayerOnAnother() throws Exception {
        Blacklist other = start("other", true);
        assertTrue(other.getServer().join("Bob"));
        // Bob is not on this server, so the kick on the other server can only arrive through
        // Redis.
        run(start("server", true), "blacklist Bob griefing");
        // This polls for up to 5 s until Bob is gone from the other server's players.
        for(int i = 0; i < 50 && other.getServer().getPlayer(uuid(other, "Bob")) != null; i++) {
            Thread.sleep(100);
        }
        assertTrue(output.toString().contains("Bob was kicked: Blacklisted\nReason: griefing"));
    }

    @Test
    void commandsRefuseMissingPermissionAndWrongPlayerCount() throws Exception {
        Blacklist plugin = start("server", false);
        for(String command : new String[] {"blacklist Bob", "checkblacklist Bob", "unblacklist Bob"}) {
            plugin.getServer().dispatchCommand(sender(false), command);
        }
        for(String command : new String[] {"blacklist", "checkblacklist", "unblacklist", "checkblacklist Bob Dave", "unblacklist Bob Dave"}) {
            run(plugin, command);
        }
        // Exact equality proves nothing else was printed, and the final "" supplies the trailing
        // newline.
        assertEquals(String.join("\n",
                "You do not have permission to blacklist players.",
                "You do not have permission to check the blacklist.",
                "You do not have permission to unblacklist players.",
                "You must specify a player to blacklist.",
                "You must specify a player to check.",
                "You must specify a player to unblacklist.",
                "You must specify only one player to check.",
                "You must specify only one player to unblacklist.", ""), output.toString());
        // The denied blacklist stored no record.
        assertNull(stored(plugin, "Bob"));
    }
}
