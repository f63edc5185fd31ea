/*
 * Carries one grid action from client to server and applies it there. The eight ints travel as
 * single bytes, and on the server toR picks the action: DROP, UNEQUIP, OPEN and CLOSE_OPENED
 * select their own branches, and any other value is taken as a target region for GridOps.move.
 * Whatever branch runs, the handler then pushes equipment and armor to the player, flushes an open
 * container and sends back a full GridSyncPacket, so the client redraws from server state.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.GridOps;
import com.sybenia.doxbackpack.grid.GridSerializer;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** C->S : a spatial action (move/rotate/drop/equip in the grid). */
public class GridActionPacket {

    public final int fromR, fx, fy, toR, tx, ty, rot, count;

    public GridActionPacket(int fromR, int fx, int fy, int toR, int tx, int ty, int rot) {
        // Actions built without a count send 0.
        this(fromR, fx, fy, toR, tx, ty, rot, 0);
    }

    public GridActionPacket(int fromR, int fx, int fy, int toR, int tx, int ty, int rot, int count) {
        this.fromR = fromR; this.fx = fx; this.fy = fy;
        this.toR = toR; this.tx = tx; this.ty = ty; this.rot = rot; this.count = count;
    }

    /**
     * writeByte keeps only the low 8 bits and readByte returns a signed byte, so each value must
     * lie in -128..127; 200 would arrive as -56.
     */
    public static void encode(GridActionPacket p, FriendlyByteBuf b) {
        b.writeByte(p.fromR).writeByte(p.fx).writeByte(p.fy)
         .writeByte(p.toR).writeByte(p.tx).writeByte(p.ty).writeByte(p.rot).writeByte(p.count);
    }

    public static GridActionPacket decode(FriendlyByteBuf b) {
        // Values are read in the same order encode wrote them.
        return new GridActionPacket(b.readByte(), b.readByte(), b.readByte(),
                b.readByte(), b.readByte(), b.readByte(), b.readByte(), b.readByte());
    }

    public static void handle(GridActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            PlayerGridInventory inv = GridInventoryManager.get(player);
            if (inv == null) return;
            if (p.toR == GridOps.DROP) { // take the item out and drop it into the world
                BackpackGrid g = inv.gridForRegion(p.fromR);
                // A partial drop happens only when count is positive, a placed item exists at
                // fx,fy and count is below m_41613_ of its stack; with count 0, or a count that
                // covers the whole stack, GridOps.extract takes the whole item instead.
                BackpackGrid.Placed part = g != null && p.count > 0 ? g.at(p.fx, p.fy) : null;
                ItemStack s;
                if (part != null && p.count < part.stack.m_41613_()) { s = part.stack.m_41777_(); s.m_41764_(p.count); part.stack.m_41774_(p.count); }
                else s = GridOps.extract(inv, p.fromR, p.fx, p.fy);
                if (!s.m_41619_()) player.m_36176_(s, true);
            } else if (p.toR == GridOps.UNEQUIP) { // eject equipped backpack
                // With no backpack equipped, nothing happens here, but the push, flush and sync
                // below still run.
                if (inv.hasBackpack()) {
                    inv.closeOpened();
                    ItemStack packed = inv.packBackpack();
                    inv.removeBackpack();
                    player.m_36176_(packed, true);
                }
            } else if (p.toR == GridOps.OPEN) { // open a backpack stored in the grid
                inv.openBackpack(p.fromR, p.fx, p.fy);
            } else if (p.toR == GridOps.CLOSE_OPENED) { // close the opened backpack
                inv.closeOpened();
            } else {
                // rot and count are passed through unchanged, so a count of 0 reaches GridOps.move
                // as is.
                GridOps.move(inv, p.fromR, p.fx, p.fy, p.toR, p.tx, p.ty, p.rot, p.count);
                inv.syncOpenedToItem();
            }
            // apply the change right away: equipment to the hotbar, armor to the body, open container flushed
            GridInventoryManager.pushEquipToHotbar(player, inv);
            GridInventoryManager.pushArmorToPlayer(player, inv);
            if (inv.hasContainer()) inv.flushContainer(player); // lands stack mutations for the chest now
            // The whole serialized grid is sent after every action, including ones that changed
            // nothing.
            DoxBackpackNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new GridSyncPacket(GridSerializer.write(inv)));
        });
        ctx.get().setPacketHandled(true);
    }
}
