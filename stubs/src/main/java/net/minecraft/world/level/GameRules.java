/** Stand-in for Minecraft's GameRules: boolean rules, keepInventory among them (off by default). */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public record Key(String id) {}

    public static final Key f_46133_ = new Key("keepInventory");

    private final Map<Key, Boolean> rules = new HashMap<>();

    public boolean m_46207_(Key key) { return rules.getOrDefault(key, false); }
    public void set(Key key, boolean value) { rules.put(key, value); }
}
