/** Stand-in for Forge's PlayerInteractEvent: a right click on a block with the item in hand. */
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private InteractionResult result = InteractionResult.PASS;

    public PlayerInteractEvent(Player player, BlockPos pos) { super(player); this.pos = pos; }

    public Level getLevel() { return getEntity().m_9236_(); }
    public BlockPos getPos() { return pos; }
    /**
     * Always the stack from getSelected, with no hand: Forge's event returns the stack in the
     * event's hand, which may be the off hand.
     */
    public ItemStack getItemStack() { return getEntity().m_150109_().getSelected(); }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult result) { this.result = result; }

    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, BlockPos pos) { super(player, pos); }
    }
}
