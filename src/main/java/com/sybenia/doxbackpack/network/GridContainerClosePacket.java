/*
 * Handles the client's notice that the container window closed. The server flushes the container,
 * releases and closes it, drops whatever did not fit at the player's feet, then resends the grid.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.GridSerializer;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** C->S : the container window was closed; flush it, release it and sync. */
public class GridContainerClosePacket {

    public static void encode(GridContainerClosePacket p, FriendlyByteBuf b) {}

    public static GridContainerClosePacket decode(FriendlyByteBuf b) {
        return new GridContainerClosePacket();
    }

    public static void handle(GridContainerClosePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // If there is no inventory or no open container, the handler ends here without sending
            // a sync.
            PlayerGridInventory inv = GridInventoryManager.peek(player.m_20148_());
            if (inv == null || !inv.hasContainer()) return;
            // Flushing runs while the container is still open, and openContainerRef is read for
            // the release before closeContainer runs; overflow is kept aside and handed out only
            // after the close.
            List<ItemStack> overflow = inv.flushContainer(player);
            GridInventoryManager.releaseContainer(inv.openContainerRef());
            inv.closeContainer();
            // anything that didn't fit the chest pops at the player (never eat items)
            for (ItemStack s : overflow) {
                if (s != null && !s.m_41619_()) player.m_36176_(s, false);
            }
            DoxBackpackNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new GridSyncPacket(GridSerializer.write(inv)));
        });
        ctx.get().setPacketHandled(true);
    }
}
