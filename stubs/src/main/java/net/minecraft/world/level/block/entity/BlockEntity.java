/** Stand-in for Minecraft's BlockEntity: the data of one block, removed when the block is broken. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    protected final Level level;
    protected final BlockPos pos;
    private boolean removed;

    public BlockEntity(Level level, BlockPos pos) { this.level = level; this.pos = pos; }

    public boolean isRemoved() { return removed; }
    public void setRemoved() { removed = true; }
}
