/** Stand-in for Minecraft's GuiEventListener: something on a screen that can take focus. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {}
