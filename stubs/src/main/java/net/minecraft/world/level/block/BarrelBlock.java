/** Stand-in for Minecraft's BarrelBlock: a 27-slot container block. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Each barrel gets a 27-slot container entity.
 */
public class BarrelBlock extends Block {
    @Override
    public BlockEntity newBlockEntity(Level level, BlockPos pos) { return new BaseContainerBlockEntity(level, pos, 27); }
}
