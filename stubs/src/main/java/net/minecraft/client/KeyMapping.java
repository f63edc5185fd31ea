/** Stand-in for Minecraft's KeyMapping: a named key bound to one key code. */
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    private final int key;

    public KeyMapping(String name, int key) { this.name = name; this.key = key; }

    public boolean m_90832_(int key, int scanCode) { return this.key == key; }
}
