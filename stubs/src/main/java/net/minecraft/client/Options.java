/** Stand-in for Minecraft's Options: the drop (Q) and inventory (E) keys. */
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", 81);
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69);
}
