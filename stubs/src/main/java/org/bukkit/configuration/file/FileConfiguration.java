// Stand-in for the server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys of a YAML file, read and written with snakeyaml. */
public class FileConfiguration {

    private final Map<String, Object> values;

    private FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public static FileConfiguration load(File file) throws IOException {
        Map<String, Object> values = null;
        if (file.isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                values = new Yaml().load(in);
            }
        }
        return new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, out);
        }
    }

    public FileConfiguration options() {
        return this;
    }

    /** The plug-in ships no default config.yml, so there are no defaults to copy. */
    public FileConfiguration copyDefaults(boolean value) {
        return this;
    }

    /**
     * In this stub a dotted path is one flat key and a null value is stored, unlike Bukkit, which
     * nests sections by dots and removes a key set to null.
     */
    public void set(String path, Object value) {
        values.put(path, value);
    }

    /** A new list, which the caller may change. */
    public List<String> getStringList(String path) {
        List<String> ret = new ArrayList<>();
        Object value = values.get(path);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                ret.add(String.valueOf(o));
            }
        }
        return ret;
    }
}
