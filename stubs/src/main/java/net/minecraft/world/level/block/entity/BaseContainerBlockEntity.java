/** Stand-in for Minecraft's container block entity (chest, barrel): slots that stay usable while the block stands. */
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final List<ItemStack> slots;

    public BaseContainerBlockEntity(Level level, BlockPos pos, int size) {
        super(level, pos);
        slots = Arrays.asList(new ItemStack[size]);
        m_6211_();
    }

    @Override public int m_6643_() { return slots.size(); }
    @Override public ItemStack m_8020_(int slot) { return slots.get(slot); }
    @Override public void m_6836_(int slot, ItemStack stack) { slots.set(slot, stack); }
    @Override public void m_6211_() { slots.replaceAll(s -> ItemStack.f_41583_); }
    /** Marks the block for saving; this world is never saved to disk, so nothing is kept. */
    @Override public void m_6596_() {}
    @Override public boolean m_6542_(Player player) { return !isRemoved() && level.m_7702_(pos) == this; }
}
