/*
 * A rectangle on the block X/Z plane, stored as two corner points in any order and optionally tied
 * to a world, with an inclusive containment test and a plain string form.
 */
package main;

import java.awt.Point;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class Selection {

    /**
     * Corners use x for block X and y for block Z; either corner may be null until it is set.
     */
    protected Point pos1, pos2;
    protected World world;

    public Selection(int x1, int y1, int x2, int y2) {
        pos1 = new Point(x1, y1);
        pos2 = new Point(x2, y2);
    }

    public Selection(Point pos1, Point pos2) {
        this.pos1 = pos1;
        this.pos2 = pos2;
    }

    public Selection() {

    }

    /**
     * Returns this so it can be chained after a constructor, as the parser does.
     */
    public Selection setWorld(World w) {
        world = w;
        return this;
    }

    public World getWorld() {
        return this.world;
    }

    protected static World getWorldByName(String s) {
        return Bukkit.getWorld(s);
    }

    /**
     * Reads the same layout as RainFreeSelection's parser but ignores any fourth token.
     */
    public static Selection getFromSelectionString(String s) {
        String[] pos = s.split(" ");
        String[] pos1 = pos[0].split(",");
        String[] pos2 = pos[2].split(",");
        return new Selection(Integer.valueOf(pos1[0]), Integer.valueOf(pos1[1]), Integer.valueOf(pos2[0]), Integer.valueOf(pos2[1])).setWorld(getWorldByName(pos[1]));
    }

    public void addPos1(Point pos1) {
        this.pos1 = pos1;
    }

    public void addPos2(Point pos2) {
        this.pos2 = pos2;
    }

    public Point getPos1() {
        return this.pos1;
    }

    public Point getPos2() {
        return this.pos2;
    }

    @Override
    public String toString() {
        // Calls world.getName(), so world must be set.
        return pos1.x + "," + pos1.y + " " + world.getName() + " " + pos2.x + "," + pos2.y;
    }

    /**
     * Bounds are inclusive, and the order of the corners does not matter. Corners (10,5) and (2,8)
     * give x from 2 to 10 and y from 5 to 8, so (2,8) is inside and (11,6) is not. Both corners
     * must be set.
     */
    public boolean containsPoint(Point p) {
        int minX = (int) (pos1.getX() < pos2.getX() ? pos1.getX() : pos2.getX());
        int minY = (int) (pos1.getY() < pos2.getY() ? pos1.getY() : pos2.getY());
        int maxX = (int) (pos1.getX() > pos2.getX() ? pos1.getX() : pos2.getX());
        int maxY = (int) (pos1.getY() > pos2.getY() ? pos1.getY() : pos2.getY());

        if (p.x >= minX && p.x <= maxX) {
            if (p.y <= maxY && p.y >= minY) {
                return true;
            }
        }

        return false;
    }

}
