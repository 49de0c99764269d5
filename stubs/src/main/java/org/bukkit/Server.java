// Stand-in for the server's API.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * A class in this stub, unlike Bukkit's Server interface; print exists only here.
 */
public class Server {

    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(PrintStream out) {
        this.out = out;
    }

    public World getWorld(String name) {
        for (World w : worlds) {
            if (w.getName().equals(name)) {
                return w;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public List<Player> getOnlinePlayers() {
        return players;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Prints a line on the console, without its colour codes. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }
}
