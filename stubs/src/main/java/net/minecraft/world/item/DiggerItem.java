/** Stand-in for Minecraft's DiggerItem: a single-stack tool, told apart by instanceof. */
package net.minecraft.world.item;

public class DiggerItem extends Item {
    public DiggerItem(Properties p) { super(p.m_41487_(1)); }
}
