/** Stand-in for Minecraft's LocalPlayer: the client side of the player at the keyboard. */
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level clientLevel, UUID uuid) { super(clientLevel, uuid); }
}
