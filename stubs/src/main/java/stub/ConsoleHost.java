// Stand-in for the server: a console host that does a server's part for the plug-ins in plugins/ and no more.
// It loads them (plugin.yml, main class, enable), makes the worlds named on its command line and one player,
// and turns typed lines into commands and events.
package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleHost {

    private final File folder;
    private final Server server;
    private final Player player;
    private final CommandSender console;
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public ConsoleHost(File folder, PrintStream out, String... worlds) {
        this.folder = folder;
        server = new Server(out);
        Bukkit.setServer(server);
        for (String name : worlds) {
            server.getWorlds().add(new World(name));
        }
        player = new Player("Steve", new Location(server.getWorlds().get(0), 0, 0));
        player.setPermission("RainFree.all", true);
        server.getOnlinePlayers().add(player);
        console = message -> server.print("[to console] " + message);
    }

    /** Loads a plug-in as a server does: its plugin.yml, then its main class, then onEnable. */
    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void handle(String line) {
        String[] words = line.split(" ");
        World world = words.length > 1 ? server.getWorld(words[1]) : null;
        if (line.startsWith("/")) {
            dispatch(player, line.substring(1));
        } else if (line.startsWith("console /")) {
            dispatch(console, line.substring(9));
        } else if (line.equals("deop")) {
            player.setPermission("RainFree.all", false);
        } else if (words[0].equals("tp") && words.length == 4) {
            player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3])));
            // The player has already moved when this event fires, and cancelling it undoes
            // nothing, unlike a server, which fires the event first and moves the player back if
            // it is cancelled.
            server.getPluginManager().callEvent(new PlayerMoveEvent(player));
        } else if (words[0].equals("load") && words.length == 2) {
            server.getWorlds().add(new World(words[1]));
        } else if (words[0].equals("weather") && words.length == 2) {
            WeatherChangeEvent event = new WeatherChangeEvent(world, !world.hasStorm());
            server.getPluginManager().callEvent(event);
            world.setStorm(event.isCancelled() ? world.hasStorm() : event.toWeatherState());
            server.print("The weather change in " + world.getName() + (event.isCancelled() ? " was cancelled" : " went through"));
        } else {
            // The chat event runs on the calling thread here, not asynchronously as it does on a
            // server.
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                server.print("<" + player.getName() + "> " + line);
            }
        }
    }

    /** Runs a command by the names and aliases in the plug-ins' plugin.yml; a false answer prints its usage. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : plugins) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Object aliases = command.getValue().get("aliases");
                // Aliases match only in their exact case here, while a server matches command
                // names and aliases in any case.
                if (command.getKey().equalsIgnoreCase(words[0]) || aliases instanceof List && ((List<?>) aliases).contains(words[0])) {
                    if (!plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length))) {
                        // The usage is printed exactly as written after "Usage: ", whereas a
                        // server first replaces <command> in it with the label that was used.
                        sender.sendMessage("Usage: " + command.getValue().get("usage"));
                    }
                    return;
                }
            }
        }
        sender.sendMessage("Unknown command.");
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File("."), System.out, args.length == 0 ? new String[] {"world"} : args);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            host.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleHost.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
            try {
                host.handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }
        host.stop();
    }
}
