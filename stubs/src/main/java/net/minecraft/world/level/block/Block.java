/** Stand-in for Minecraft's Block: a kind of block, with a block entity for those that store things. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public BlockState defaultState() { return defaultState; }

    public BlockEntity newBlockEntity(Level level, BlockPos pos) { return null; }
}
