/** Stand-in for Minecraft's Level: blocks, block entities, item entities and game rules. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean f_46443_;
    private final GameRules rules = new GameRules();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Level(boolean clientSide) { this.f_46443_ = clientSide; }

    public GameRules m_46469_() { return rules; }
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultState()); }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlock(BlockPos pos, Block block) {
        removeBlock(pos);
        blocks.put(pos, block.defaultState());
        BlockEntity be = block.newBlockEntity(this, pos);
        if (be != null) blockEntities.put(pos, be);
    }

    /** Breaks the block: a container drops everything it holds, and its block entity is gone. */
    public void removeBlock(BlockPos pos) {
        blocks.remove(pos);
        BlockEntity be = blockEntities.remove(pos);
        if (be == null) return;
        if (be instanceof Container c) {
            // One item entity per non-empty slot with that slot's stack as it is, where
            // Minecraft's container drop splits each stack into random pieces.
            for (int i = 0; i < c.m_6643_(); i++) if (!c.m_8020_(i).m_41619_()) addFreshEntity(new ItemEntity(this, c.m_8020_(i)));
            c.m_6211_();
        }
        be.setRemoved();
    }

    public void addFreshEntity(Entity e) { entities.add(e); }
    public void removeEntity(Entity e) { entities.remove(e); }

    public List<ItemEntity> itemEntities() {
        return entities.stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
    }
}
