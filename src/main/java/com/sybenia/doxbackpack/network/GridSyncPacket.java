/*
 * Server-to-client carrier for the whole grid state as one CompoundTag, which is handed to
 * GridClientHandler.onSync on the client.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.client.GridClientHandler;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S->C : transmits the serialized state of the grid. */
public class GridSyncPacket {

    public final CompoundTag nbt;

    public GridSyncPacket(CompoundTag nbt) { this.nbt = nbt; }

    public static void encode(GridSyncPacket p, FriendlyByteBuf b) { b.m_130079_(p.nbt); }

    public static GridSyncPacket decode(FriendlyByteBuf b) {
        // A null tag from the buffer becomes an empty CompoundTag, so onSync is never given null.
        CompoundTag t = b.m_130260_();
        return new GridSyncPacket(t == null ? new CompoundTag() : t);
    }

    public static void handle(GridSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GridClientHandler.onSync(p.nbt)));
        ctx.get().setPacketHandled(true);
    }
}
