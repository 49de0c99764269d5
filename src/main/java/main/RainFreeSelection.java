/*
 * A rectangular area that carries a protected flag and a world name, applies clear or rainy
 * personal weather to players inside it, and converts to and from the space-separated config
 * string.
 */
package main;

import java.awt.Point;

import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class RainFreeSelection extends Selection {

    private boolean isProtected = false;
    /**
     * Kept from the parsed string, so toString can still write the world name when the world was
     * not loaded and getWorld returns null.
     */
    private String worldName;

    public void protect() {
        this.isProtected = true;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public RainFreeSelection(int x1, int y1, int x2, int y2) {
        super(x1, y1, x2, y2);
    }

    /**
     * Sets the corners directly, after the implicit no-argument super call.
     */
    public RainFreeSelection(int x1, int y1, int x2, int y2, boolean isprotected, World w) {
        pos1 = new Point(x1, y1);
        pos2 = new Point(x2, y2);
        this.isProtected = isprotected;
        this.setWorld(w);
    }

    public RainFreeSelection(Point pos1, Point pos2) {
        super(pos1, pos2);
    }

    public RainFreeSelection() {

    }

    /**
     * Parses "x1,z1 world x2,z2 flag", for example "10,5 world 2,8 true". Only the exact text true
     * sets the flag. Fewer than four tokens, or coordinates that are not numbers, throw.
     */
    public static RainFreeSelection getRainFreeSelectionFromString(String s) {
        String[] pos = s.split(" ");
        String[] pos1 = pos[0].split(",");
        World w = getWorldByName(pos[1]);
        String[] pos2 = pos[2].split(",");
        boolean isprotected = false;
        if (pos[3].equals("true")) {
            isprotected = true;
        }
        RainFreeSelection ret = new RainFreeSelection(Integer.valueOf(pos1[0]), Integer.valueOf(pos1[1]), Integer.valueOf(pos2[0]), Integer.valueOf(pos2[1]), isprotected, w);
        ret.worldName = pos[1];
        return ret;
    }

    @Override
    public String toString() {
        return pos1.x + "," + pos1.y + " " + (getWorld() == null ? worldName : getWorld().getName()) + " " + pos2.x + "," + pos2.y + " " + isProtected;
    }

    /**
     * Areas that are not protected force downfall rather than leaving the weather alone.
     */
    public void handlePlayer(Player p) {
        if (!isProtected) {
            p.setPlayerWeather(WeatherType.DOWNFALL);
        } else {
            p.setPlayerWeather(WeatherType.CLEAR);
        }
    }

    /**
     * Hides Selection's static parser, so calls made through this class keep the flag.
     */
    public static Selection getFromSelectionString(String s) {
        return getRainFreeSelectionFromString(s);
    }

}
