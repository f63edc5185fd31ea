package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.grid.BackpackParts;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.GridSerializer;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxparthealth.health.PartHealthManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C->S : the player opens their grid. Server-side, we first absorb items from their
 * vanilla inventory and pull the hotbar into the equip slots, then send them their grid.
 */
public class GridOpenPacket {

    public static void encode(GridOpenPacket p, FriendlyByteBuf b) {}

    public static GridOpenPacket decode(FriendlyByteBuf b) { return new GridOpenPacket(); }

    public static void handle(GridOpenPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A null inventory ends the handler with no reply.
            PlayerGridInventory inv = GridInventoryManager.get(player);
            if (inv == null) return;
            // Vanilla items are absorbed first, then the hotbar feeds the equip slots. The sync
            // goes out only after both steps, so the client receives the resulting state.
            GridInventoryManager.absorbFromVanilla(player, inv);
            GridInventoryManager.pullHotbarToEquip(player, inv); // hotbar -> equip slots
            DoxBackpackNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new GridSyncPacket(GridSerializer.write(inv)));
            // resync part health when that mod is present
            if (BackpackParts.LOADED && PartHealthManager.isTracked(player)) PartHealthManager.syncToClient(player, false);
        });
        ctx.get().setPacketHandled(true);
    }
}
