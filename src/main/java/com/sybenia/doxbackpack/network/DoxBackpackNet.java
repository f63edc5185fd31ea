/*
 * Sets up the mod's network channel and binds six message types to it, each with its own encoder,
 * decoder and handler. register has to run before any of these packets is sent.
 */
package com.sybenia.doxbackpack.network;

import com.sybenia.doxcore.net.DoxNetworks;

import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network channel for DoxBackpack.
 */
public final class DoxBackpackNet {

    private static final String PROTO = "1";
    public static final SimpleChannel CHANNEL = DoxNetworks.create("doxbackpack", PROTO);

    private DoxBackpackNet() {}

    public static void register() {
        // The counter gives discriminators 0 to 5 in listing order, so both sides must register
        // the same list in the same order; inserting a line in the middle renumbers every message
        // after it.
        int i = 0;
        CHANNEL.registerMessage(i++, GridOpenPacket.class,
                GridOpenPacket::encode, GridOpenPacket::decode, GridOpenPacket::handle);
        CHANNEL.registerMessage(i++, GridActionPacket.class,
                GridActionPacket::encode, GridActionPacket::decode, GridActionPacket::handle);
        CHANNEL.registerMessage(i++, GridSyncPacket.class,
                GridSyncPacket::encode, GridSyncPacket::decode, GridSyncPacket::handle);
        CHANNEL.registerMessage(i++, GridEnablePacket.class,
                GridEnablePacket::encode, GridEnablePacket::decode, GridEnablePacket::handle);
        CHANNEL.registerMessage(i++, RefitBridgePacket.class,
                RefitBridgePacket::encode, RefitBridgePacket::decode, RefitBridgePacket::handle);
        CHANNEL.registerMessage(i++, GridContainerClosePacket.class,
                GridContainerClosePacket::encode, GridContainerClosePacket::decode, GridContainerClosePacket::handle);
    }
}
