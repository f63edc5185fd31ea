/** Stand-in for Minecraft's ServerPlayer: the server side of a connected player. */
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final String name;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) { super(level, uuid); this.name = name; }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
}
