/** Stand-in for Minecraft's AxeItem: a single-stack tool, told apart by instanceof. */
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties p) { super(p.m_41487_(1)); }
}
