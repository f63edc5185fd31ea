/** Stand-in for Forge's NetworkEvent: the context a packet handler gets. */
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** Runs the work now: the host has a single thread, its "main thread". */
        public void enqueueWork(Runnable work) { work.run(); }

        /** The sending player on the server side; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** The loopback waits for no acknowledgement, so nothing is kept. */
        public void setPacketHandled(boolean handled) {}
    }
}
