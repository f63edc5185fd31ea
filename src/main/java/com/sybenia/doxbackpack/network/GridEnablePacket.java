/*
 * Server-to-client switch that turns the custom grid UI on or off for this client, sent as a
 * single boolean.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxbackpack.client.GridClientHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** S->C : enables/disables the custom UI for this client. */
public class GridEnablePacket {

    public final boolean enabled;

    public GridEnablePacket(boolean enabled) { this.enabled = enabled; }

    public static void encode(GridEnablePacket p, FriendlyByteBuf b) { b.writeBoolean(p.enabled); }

    public static GridEnablePacket decode(FriendlyByteBuf b) { return new GridEnablePacket(b.readBoolean()); }

    public static void handle(GridEnablePacket p, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn runs the inner lambda only on the physical client, and the nested
        // supplier keeps GridClientHandler from being loaded on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GridClientHandler.onEnable(p.enabled)));
        ctx.get().setPacketHandled(true);
    }
}
