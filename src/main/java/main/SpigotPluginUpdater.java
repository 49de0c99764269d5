/*
 * Checks an XML update page for a newer release and downloads it. needsUpdate reads the first item
 * element, compares its version with the plug-in's through isNewer and, when the page's version is
 * newer, logs it and keeps the download URL. update uses that URL, so it needs an earlier call to
 * needsUpdate that returned true; otherwise the field is still null.
 */
package main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bukkit.plugin.java.JavaPlugin;
import org.w3c.dom.Element;

public class SpigotPluginUpdater {

    private final JavaPlugin plugin;
    private final String url;
    private URL download;

    public SpigotPluginUpdater(JavaPlugin plugin, String url) {
        this.plugin = plugin;
        this.url = url;
    }

    public boolean needsUpdate() {
        try (InputStream in = new URL(url).openStream()) {
            Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
            String version = item.getElementsByTagName("version").item(0).getTextContent().trim();
            if (isNewer(version, plugin.getDescription().getVersion())) {
                // Resolved against the page URL, so a bare name such as RainFree-1.0.1.jar points
                // to a file next to the page.
                download = new URL(new URL(url), item.getElementsByTagName("download").item(0).getTextContent().trim());
                plugin.getLogger().info("[Info] A new version is available: " + version);
                plugin.getLogger().info("[Info] Download it from: " + download);
                plugin.getLogger().info("[Info] Changelog: " + item.getElementsByTagName("changelog").item(0).getTextContent().trim());
                return true;
            }
        } catch (Exception e) {
            // Any failure ends here and the check answers false, including a missing element,
            // which shows up as a null node and then a NullPointerException.
            plugin.getLogger().warning("[Warning] Could not check for updates: " + e);
        }
        return false;
    }

    public void update() {
        // Saved in the parent of the data folder, named after the last path segment of the
        // download URL, and replacing any file with that name.
        File target = new File(plugin.getDataFolder().getParentFile(), new File(download.getPath()).getName());
        try (InputStream in = download.openStream()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            plugin.getLogger().info("[Info] Downloaded " + target.getName() + ", restart the server to install it.");
        } catch (IOException e) {
            plugin.getLogger().warning("[Warning] Could not download the update: " + e);
        }
    }

    /**
     * Compares dot-separated parts as integers from the left, and a missing part counts as 0:
     * 1.0.1 against 1.0 reaches 1 > 0 and gives true, while equal versions give false.
     */
    static boolean isNewer(String version, String current) {
        String[] v = version.split("\\."), c = current.split("\\.");
        for (int i = 0; i < Math.max(v.length, c.length); i++) {
            int a = i < v.length ? Integer.parseInt(v[i]) : 0;
            int b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }
}
