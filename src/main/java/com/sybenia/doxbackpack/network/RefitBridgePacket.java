/*
 * Switches refit mode for the sending player by calling one of the two RefitBridge methods chosen
 * by a single boolean, then resends the grid. Nothing is done unless TACZ is loaded and the player
 * has a grid inventory.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.grid.BackpackTacz;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.GridSerializer;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxbackpack.grid.RefitBridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * C->S : toggles the refit mode.
 * open=true  -> mirror the grid's attachments into the vanilla inventory.
 * open=false -> pull the items back into the grid, then sync.
 */
public class RefitBridgePacket {

    public final boolean open;

    public RefitBridgePacket(boolean open) { this.open = open; }

    public static void encode(RefitBridgePacket p, FriendlyByteBuf b) { b.writeBoolean(p.open); }

    public static RefitBridgePacket decode(FriendlyByteBuf b) { return new RefitBridgePacket(b.readBoolean()); }

    public static void handle(RefitBridgePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Without TACZ the packet is ignored completely: no items move and no sync is sent, so
            // the client keeps its current view.
            if (!BackpackTacz.LOADED) return; // no refit mode without TACZ
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            PlayerGridInventory inv = GridInventoryManager.get(player);
            if (inv == null) return;
            if (p.open) RefitBridge.mirrorToVanilla(player, inv);
            else        RefitBridge.pullFromVanilla(player, inv);
            // The sync follows both directions because each one moves items into or out of the
            // grid.
            DoxBackpackNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new GridSyncPacket(GridSerializer.write(inv)));
        });
        ctx.get().setPacketHandled(true);
    }
}
