/** Stand-in for Minecraft's SwordItem: a single-stack tool, told apart by instanceof. */
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties p) { super(p.m_41487_(1)); }
}
