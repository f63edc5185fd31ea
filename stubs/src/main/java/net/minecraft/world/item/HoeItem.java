/** Stand-in for Minecraft's HoeItem: a single-stack tool, told apart by instanceof. */
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties p) { super(p.m_41487_(1)); }
}
