/**
 * Stand-in for Forge's SimpleChannel over a loopback connection: each packet is encoded into bytes,
 * decoded by the id it was written with and handled on the other side of the integrated game.
 */
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import standin.Host;

public class SimpleChannel {
    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalStateException(name + ": packet id " + id + " registered twice");
        Message<M> m = new Message<>(id, encoder, decoder, handler);
        byType.put(type, m);
        byId.put(id, m);
    }

    /** Client to server: handled with the server player of the client's LocalPlayer as sender. */
    public <M> void sendToServer(M msg) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        deliver(msg, lp == null ? null : Host.get().player(lp.m_20148_()), true);
    }

    /** Server to client: handled when the target player is the one at this client, else it goes nowhere. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        LocalPlayer lp = Minecraft.m_91087_().f_91074_;
        boolean toClient = lp != null && target.target() instanceof ServerPlayer sp && sp.m_20148_().equals(lp.m_20148_());
        deliver(msg, null, toClient);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, ServerPlayer sender, boolean arrives) {
        Message<M> out = (Message<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException(name + ": unregistered packet " + msg.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.id());
        out.encoder().accept(msg, buf);
        if (!arrives) return;
        Message<Object> in = (Message<Object>) byId.get((int) buf.readByte());
        Object decoded = in.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        in.handler().accept(decoded, () -> ctx);
    }
}
