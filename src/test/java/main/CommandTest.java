/*
 * Tests the /rainfree command through the console host: logging at startup and shutdown, the
 * status and protection of worlds and the config.yml they write, the clickable help, the rf alias,
 * and the refusals. Each test starts a fresh plug-in and compares the printed text, in which
 * messages to the player read "[to Steve] ...".
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommandTest extends HostTest {

    @Test
    public void startWritesConfigAndStopIsLogged() throws Exception {
        // start returns everything printed while loading, so the enable line carrying the
        // plugin.yml version is part of it.
        assertTrue(start().contains("[Info] Plugin enabled! Version: 1.0"));
        // snakeyaml writes an empty map as "{}", so enabling saves a config that has no keys.
        assertEquals("{}\n", config());
        assertTrue(type("stop").contains("[Info] Plugin disabled!"));
    }

    @Test
    public void statusOfThisWorld() throws Exception {
        start();
        assertEquals("[to Steve] This world isn't protected from rain! :(\n", type("/rainfree"));
    }

    @Test
    public void statusOfAWorld() throws Exception {
        start();
        assertEquals("[to Steve] The world nether isn't protected from rain! :(\n", type("/rainfree nether"));
        // An unknown world gets the same answer with or without on.
        assertEquals("[to Steve] There is no world called nope\n", type("/rainfree nope"));
        assertEquals("[to Steve] There is no world called nope\n", type("/rainfree nope on"));
    }

    @Test
    public void protectAndFreeAWorld() throws Exception {
        start();
        assertTrue(type("/rainfree nether on").contains("The world nether is now protected from Rain!"));
        // Protected worlds are saved as a list of names under rainfreeworlds, and after off the
        // list is empty.
        assertTrue(config().contains("rainfreeworlds:\n- nether\n"));
        assertTrue(type("/rainfree nether on").contains("This world is already protected!"));
        assertTrue(type("/rainfree nether off").contains("is no more protected from Rain!"));
        assertTrue(config().contains("rainfreeworlds: []"));
    }

    @Test
    public void helpLinesSuggestTheirCommands() throws Exception {
        start();
        String help = type("/rainfree help");
        assertEquals(help, type("/rainfree ?"));
        assertTrue(help.contains("Help for RainFree"));
        for (String command : new String[] {"/rainfree]", "/rainfree world]", "/rainfree world on]", "/rainfree area]", "/rainfree removearea]"}) {
            // The host prints a clickable line as its text plus "  [click: command]", which is why
            // each expected command ends with the closing bracket.
            assertTrue(command, help.contains("  [click: " + command + "\n"));
        }
    }

    @Test
    public void aliasRf() throws Exception {
        start();
        assertTrue(type("/rf nether on", "/rf nether").contains("The world nether is protected from rain! :)"));
    }

    @Test
    public void refusals() throws Exception {
        start();
        assertTrue(type("/rainfree a b c").contains("Syntax-Error: /rainfree [world] {on|off}"));
        // The console prefix runs the command as the console sender instead of as the player.
        assertEquals("[to console] Just can be run ingame!\n", type("console /rainfree"));
        // deop takes away the RainFree.all permission that the host gives Steve.
        assertEquals("[to Steve] You are not allowed to run this command!\n", type("deop", "/rainfree nether on"));
    }
}
