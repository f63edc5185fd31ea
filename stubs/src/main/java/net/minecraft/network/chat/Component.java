/**
 * Stand-in for Minecraft's Component: literal text, or a translation key read from the
 * assets/NAMESPACE/lang/en_us.json files on the class path (Gson parses them).
 */
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) { this.text = text; this.translate = translate; }

    public static Component m_237113_(String text) { return new Component(text, false); }
    public static Component m_237115_(String key) { return new Component(key, true); }

    /** The shown text: the literal, or the translation of the key (the key itself when none is known). */
    public String getString() {
        if (!translate) return text;
        String[] parts = text.split("\\.");
        String ns = parts.length > 1 ? parts[1] : "minecraft";
        return LANG.computeIfAbsent(ns, Component::load).getOrDefault(text, text);
    }

    private static Map<String, String> load(String ns) {
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    @Override public String toString() { return getString(); }
}
