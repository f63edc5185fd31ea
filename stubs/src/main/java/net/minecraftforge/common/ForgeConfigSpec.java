/** Stand-in for Forge's ForgeConfigSpec: boolean values with defaults, read from a `key = value` toml file. */
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, BooleanValue> values;

    private ForgeConfigSpec(Map<String, BooleanValue> values) { this.values = values; }

    /** Resets every value to its default, then applies the file's `key = value` lines when the file exists. */
    public void load(Path file) {
        values.values().forEach(v -> v.value = v.def);
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                int eq = line.indexOf('=');
                if (line.trim().startsWith("#") || eq < 0) continue;
                BooleanValue v = values.get(line.substring(0, eq).trim());
                if (v != null) v.value = Boolean.parseBoolean(line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();

        /** Comments only annotate the file Forge would write; nothing reads them back. */
        public Builder comment(String... lines) { return this; }

        public BooleanValue define(String path, boolean def) {
            BooleanValue v = new BooleanValue(def);
            values.put(path, v);
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class BooleanValue {
        private final boolean def;
        private boolean value;

        BooleanValue(boolean def) { this.def = def; this.value = def; }

        public Boolean get() { return value; }
    }
}
