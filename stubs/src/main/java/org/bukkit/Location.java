// Stand-in for the server's API.
package org.bukkit;

public class Location {

    private final World world;
    /**
     * Unlike Bukkit's Location, this stub has no y, yaw or pitch.
     */
    private final double x, z;

    public Location(World world, double x, double z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }
}
