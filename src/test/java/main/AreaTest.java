/*
 * Tests rain-free areas and protected worlds through the console host. It covers marking an area
 * by a typed dialogue, the player weather set as the player moves, removing an area, cancelled
 * world weather, what survives a restart, and the corner rules and string form of Selection and
 * RainFreeSelection. Each test reads back either the printed text, where "[weather of Steve]"
 * lines appear only when the player's weather changes, or the saved config.yml.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.bukkit.Bukkit;
import org.junit.Test;

public class AreaTest extends HostTest {

    /**
     * Stands on one corner, starts the dialogue, answers pos1, moves to the opposite corner, then
     * answers pos2 and the weather word; the player ends up standing on the second corner.
     */
    private String mark(int x1, int z1, int x2, int z2, String weather) throws Exception {
        return type("tp world " + x1 + " " + z1, "/rainfree area", "pos1", "tp world " + x2 + " " + z2, "pos2", weather);
    }

    @Test
    public void markingAnArea() throws Exception {
        start();
        String said = mark(0, 0, 10, 10, "clear");
        assertTrue(said.contains("type 'pos1'") && said.contains("type 'pos2'") && said.contains("Now type the weather"));
        // The host prints "<Steve> ..." for chat that no handler cancels, so its absence shows
        // that the dialogue answers were swallowed.
        assertFalse(said.contains("<Steve>"));
        assertTrue(mark(20, 20, 25, 25, "rain").contains("potioned with rain"));
        // Each area is saved as "x1,z1 world x2,z2 flag" in the order it was marked; clear gives
        // true and rain gives false.
        assertTrue(config().contains("sections:\n- 0,0 world 10,10 true\n- 20,20 world 25,25 false\n"));
    }

    @Test
    public void areaWeatherOnMovement() throws Exception {
        start();
        mark(0, 0, 10, 10, "clear");
        mark(20, 20, 25, 25, "rain");
        // Makes world rain while the player stands outside both areas, so that every later
        // teleport shows up as a change of the player's weather.
        type("tp world 50 50", "weather world");
        assertEquals("[weather of Steve] CLEAR\n", type("tp world 5 5"));
        assertEquals("[weather of Steve] DOWNFALL\n", type("tp world 22 22"));
        // The edges count as inside: 10,0 lies on the edge of the 0..10 square and stays clear,
        // while 11,0 is one block past it and gets the world's rain.
        assertEquals("[weather of Steve] CLEAR\n", type("tp world 10 0"));
        assertEquals("[weather of Steve] DOWNFALL\n", type("tp world 11 0"));
    }

    @Test
    public void removingAnArea() throws Exception {
        start();
        mark(0, 0, 10, 10, "clear");
        assertTrue(type("tp world 5 5", "/rainfree removearea").contains("You removed the Area in which you stand!"));
        assertTrue(config().contains("sections: []"));
        // With the only area gone, ra answers that the player is in no area.
        assertTrue(type("/rainfree ra").contains("You arent in an Area!"));
    }

    @Test
    public void worldWeatherChange() throws Exception {
        start();
        type("/rainfree nether on", "tp nether 0 0");
        // In the protected nether the toggle to rain is cancelled and the player's weather is set
        // to clear.
        assertEquals("[weather of Steve] CLEAR\nThe weather change in nether was cancelled\n", type("weather nether"));
        type("tp world 50 50");
        // world is not protected, so rain goes through, and the player, who is outside every area,
        // gets DOWNFALL.
        assertEquals("[weather of Steve] DOWNFALL\nThe weather change in world went through\n", type("weather world"));
        mark(0, 0, 10, 10, "clear");
        type("weather world");
        // After two toggles world is raining again, yet the player, still on the corner 10,10 of
        // the clear area, is shown CLEAR; endsWith leaves room for any earlier lines.
        assertTrue(type("weather world").endsWith("[weather of Steve] CLEAR\nThe weather change in world went through\n"));
    }

    @Test
    public void weatherOfTheWorldItself() throws Exception {
        // Toggles world to rain before the plug-in is loaded, so no handler sees it, and the next
        // toggle turns it back to clear.
        start("weather world");
        assertTrue(type("weather world").startsWith("[weather of Steve] CLEAR\n"));
        // A world loaded later starts dry, so its first toggle brings rain.
        assertTrue(type("load end", "tp end 0 0", "weather end").startsWith("[weather of Steve] DOWNFALL\n"));
    }

    @Test
    public void restartKeepsWorldsAndAreas() throws Exception {
        start();
        type("/rainfree nether on");
        mark(0, 0, 10, 10, "clear");
        // The second start builds a new host and plug-in over the same folder, so only what
        // config.yml kept can come back.
        type("stop");
        start();
        assertTrue(type("/rainfree nether").contains("is protected from rain"));
        assertEquals("[weather of Steve] CLEAR\n", type("tp world 5 5"));
    }

    @Test
    public void selectionRules() throws Exception {
        // Corners given in any order must cover the same 0..10 by 0..10 square, with its edges
        // included.
        for (Selection s : new Selection[] {new Selection(0, 0, 10, 10), new Selection(10, 10, 0, 0), new Selection(10, 0, 0, 10)}) {
            for (Point in : new Point[] {new Point(0, 0), new Point(10, 10), new Point(0, 10), new Point(5, 5)}) {
                assertTrue(in.toString(), s.containsPoint(in));
            }
            // Each of these points lies one step outside one edge.
            for (Point out : new Point[] {new Point(11, 5), new Point(5, -1), new Point(-1, 5), new Point(5, 11)}) {
                assertFalse(out.toString(), s.containsPoint(out));
            }
        }
        start();
        // Built after start because the world is looked up through Bukkit, which needs the host's
        // server.
        RainFreeSelection area = new RainFreeSelection(-3, 4, 7, -8, true, Bukkit.getWorld("nether"));
        RainFreeSelection back = RainFreeSelection.getRainFreeSelectionFromString(area.toString());
        // The string form keeps the corners as they were given, not sorted: -3,4 first, then 7,-8.
        assertEquals("-3,4 nether 7,-8 true", back.toString());
        assertEquals(area.getWorld(), back.getWorld());
        // The last word of the string sets isProtected.
        assertFalse(RainFreeSelection.getRainFreeSelectionFromString("1,2 world 3,4 false").isProtected());
    }
}
