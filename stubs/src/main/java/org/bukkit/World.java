// Stand-in for the server's API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * A class keeping only a name and a storm flag, unlike Bukkit's World interface.
 */
public class World {

    private final String name;
    private boolean storm;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public List<Player> getPlayers() {
        List<Player> ret = new ArrayList<>();
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (p.getWorld() == this) {
                ret.add(p);
            }
        }
        return ret;
    }
}
