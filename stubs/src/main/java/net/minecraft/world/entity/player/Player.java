/** Stand-in for Minecraft's Player: an entity with an inventory that drops items into its level. */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level, UUID uuid) { super(level, uuid); }

    public Inventory m_150109_() { return inventory; }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) { return m_7197_(stack, false, includeThrowerName); }

    /** Drops the stack as an item entity in the player's level; null for an empty stack. */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(level, stack);
        // Unlike Minecraft, this sets no pickup delay, motion or thrower.
        level.addFreshEntity(e);
        return e;
    }

    /** The pickup animation of an item flying to the player; the world stand-in shows nothing. */
    public void m_7938_(Entity entity, int count) {}
}
