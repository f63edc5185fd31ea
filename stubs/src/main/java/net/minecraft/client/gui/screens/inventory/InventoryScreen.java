/** Stand-in for Minecraft's InventoryScreen: the vanilla inventory, here only its title. */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public final Player player;

    public InventoryScreen(Player player) { super(Component.m_237113_("Inventory")); this.player = player; }
}
