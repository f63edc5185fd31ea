/** Stand-in for Minecraft's TridentItem: a single-stack tool, told apart by instanceof. */
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties p) { super(p.m_41487_(1)); }
}
