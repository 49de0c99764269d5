/*
 * Tests the updater against a local HTTP server. A newer release is announced and its jar is
 * saved, an unreadable page only logs a warning and leaves the plug-in working, and the version
 * order of isNewer is checked directly. serve writes the page into a temporary site and points the
 * JVM's HTTP proxy at the server, so requests for the update URL are answered locally; stopUpdates
 * undoes both after each test.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stub.UpdateServer;

public class SpigotPluginUpdaterTest extends HostTest {

    private HttpServer updates;

    /** Serves the page at the update URL through the JVM's proxy settings, as in the README. */
    private File serve(String page) throws Exception {
        File site = folder.newFolder("site");
        new File(site, "plugins").mkdir();
        Files.write(new File(site, "plugins/rainfree.html").toPath(), page.getBytes(StandardCharsets.UTF_8));
        updates = UpdateServer.start(site, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port the server actually bound is read back from it for the proxy setting.
        System.setProperty("http.proxyPort", String.valueOf(updates.getAddress().getPort()));
        return site;
    }

    @After
    public void stopUpdates() {
        // The proxy properties apply to the whole JVM, so leaving them set would send the HTTP of
        // later tests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Still null when a test never called serve, as in versionComparison.
        if (updates != null) {
            updates.stop(0);
        }
    }

    @Test
    public void newerVersionIsDownloaded() throws Exception {
        File site = serve("<rss><channel><item><version>1.0.1</version><download>RainFree-1.0.1.jar</download>"
                + "<changelog>Fewer clouds</changelog></item></channel></rss>");
        // The jar sits next to the page, which is where the relative download name resolves.
        Files.write(new File(site, "plugins/RainFree-1.0.1.jar").toPath(), new byte[] {1, 2, 3});
        String log = start();
        assertTrue(log.contains("A new version is available: 1.0.1"));
        assertTrue(log.contains("Changelog: Fewer clouds"));
        // The bytes land in the host's plugins folder, the parent of the plug-in's data folder.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder.getRoot(), "plugins/RainFree-1.0.1.jar").toPath()));
    }

    @Test
    public void unreadablePageOnlyWarns() throws Exception {
        serve("not xml");
        assertTrue(start().contains("[WARNING] [RainFree] [Warning] Could not check for updates"));
        // The plug-in still answers commands after the failed check.
        assertEquals("[to Steve] This world isn't protected from rain! :(\n", type("/rainfree"));
    }

    @Test
    public void versionComparison() {
        // The parts compare as numbers, 10 > 9, even though "1.10" sorts before "1.9" as text.
        assertTrue(SpigotPluginUpdater.isNewer("1.10", "1.9"));
        assertTrue(SpigotPluginUpdater.isNewer("1.0.1", "1.0"));
        assertFalse(SpigotPluginUpdater.isNewer("1.0", "1.0"));
        // A missing part counts as 0, so 1.0 equals 1.0.0 and is not newer.
        assertFalse(SpigotPluginUpdater.isNewer("1.0", "1.0.0"));
        assertFalse(SpigotPluginUpdater.isNewer("1.0", "1.0.1"));
    }
}
