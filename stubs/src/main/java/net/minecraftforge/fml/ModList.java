/**
 * Stand-in for Forge's ModList: minecraft, forge and the outside mods doxcore, tacz and doxparthealth,
 * less those named in the system property standin.without, plus every modId in a META-INF/mods.toml
 * on the class path. Fixed at first use, so it answers the same before and after the host starts.
 */
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static ModList instance;
    private final Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "forge", "doxcore", "tacz", "doxparthealth"));

    private ModList() {
        mods.removeAll(Arrays.asList(System.getProperty("standin.without", "").split(",")));
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml")))
                mods.addAll(modIds(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public boolean isLoaded(String modId) { return mods.contains(modId); }

    /** The modIds declared under [[mods]] in one mods.toml (dependency entries are skipped). */
    public static List<String> modIds(URL modsToml) throws IOException {
        List<String> ids = new ArrayList<>();
        String section = "";
        try (InputStream in = modsToml.openStream()) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                line = line.trim();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mods]]") && line.startsWith("modId"))
                    ids.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return ids;
    }
}
