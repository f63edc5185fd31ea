/** Stand-in for Minecraft's ChestBlock: a 27-slot container block (single chests only). */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlock extends Block {
    @Override
    public BlockEntity newBlockEntity(Level level, BlockPos pos) { return new BaseContainerBlockEntity(level, pos, 27); }

    /** The chest's container at pos, or null when no chest block entity is there. */
    public static Container m_51511_(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return level.m_7702_(pos) instanceof Container c ? c : null;
    }
}
