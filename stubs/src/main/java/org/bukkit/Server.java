// Stand-in for the Paper server (the host), not served here: it loads the plugin named in plugin.yml,
// runs console lines as commands and fires the pre-login event.
package org.bukkit;

import dev.dejvokep.boostedyaml.YamlDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    // Kicks can come from a Redis thread while the console thread reads or joins.
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    // Runs in the server's folder. A console line is a command run as the console, "join NAME" or "stop".
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        JavaPlugin plugin = server.loadPlugin();
        CommandSender console = new CommandSender() {
            @Override
            public boolean hasPermission(String permission) {
                return true;
            }

            @Override
            public void sendMessage(String message) {
                System.out.println(message);
            }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for(String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            if(line.startsWith("join ")) {
                server.join(line.substring(5));
            } else if(!line.isBlank() && !server.dispatchCommand(console, line)) {
                System.out.println("Unknown command.");
            }
        }
        plugin.onDisable();
        // The plugin's Mongo and Redis clients keep threads alive.
        System.exit(0);
    }

    public JavaPlugin loadPlugin() throws Exception {
        YamlDocument description = YamlDocument.create(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.getString("name")));
        plugin.onEnable();
        return plugin;
    }

    // UUIDs come from names as in offline mode.
    public OfflinePlayer getOfflinePlayer(String name) {
        return new OfflinePlayer(this, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public Player getPlayer(UUID uniqueId) {
        return players.get(uniqueId);
    }

    // False when no such command is registered. "say TEXT" is built in and prints TEXT.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if(words[0].equals("say")) {
            out.println(String.join(" ", args));
            return true;
        }
        Command command = commands.get(words[0]);
        return command != null && command.execute(sender, words[0], args);
    }

    public void registerCommand(Command command) {
        commands.put(command.getName(), command);
    }

    public void unregisterCommand(Command command) {
        commands.remove(command.getName(), command);
    }

    public void registerEvents(Object listener) {
        listeners.add(listener);
    }

    // Fires the pre-login event at each @EventHandler that takes it; a player not refused is online.
    public boolean join(String name) throws ReflectiveOperationException {
        OfflinePlayer player = getOfflinePlayer(name);
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(player.getUniqueId());
        for(Object listener : listeners) {
            for(Method method : listener.getClass().getMethods()) {
                if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        if(event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            out.println(name + " was refused: " + plain(event.kickMessage()));
            return false;
        }
        players.put(player.getUniqueId(), new Player(this, player.getUniqueId(), name));
        out.println(name + " joined.");
        return true;
    }

    public void kick(Player player, Component message) {
        if(players.remove(player.getUniqueId()) != null) {
            out.println(player.getName() + " was kicked: " + plain(message));
        }
    }

    private static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component).strip();
    }
}
