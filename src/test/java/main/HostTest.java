package main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import stub.ConsoleHost;

/** The plug-in in the console host, in a new server folder with the worlds "world" and "nether". */
public abstract class HostTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    protected ConsoleHost host;

    /** Types the lines before the host loads the plug-in from its plugin.yml; returns what was printed. */
    protected String start(String... before) throws Exception {
        // A new host and player on each start, but the same folder, so a second start reads what
        // the first saved.
        host = new ConsoleHost(folder.getRoot(), new PrintStream(out, true, "UTF-8"), "world", "nether");
        type(before);
        host.load(getClass().getClassLoader());
        return out.toString("UTF-8");
    }

    /** Types the lines, "stop" as the host's main does; returns what was printed. */
    protected String type(String... lines) throws IOException {
        // Cleared first, so each call returns only what its own lines printed.
        out.reset();
        for (String line : lines) {
            if (line.equals("stop")) {
                host.stop();
            } else {
                host.handle(line);
            }
        }
        return out.toString("UTF-8");
    }

    /**
     * Throws if the plug-in has not saved a config yet.
     */
    protected String config() throws IOException {
        return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/RainFree/config.yml").toPath()), StandardCharsets.UTF_8);
    }
}
