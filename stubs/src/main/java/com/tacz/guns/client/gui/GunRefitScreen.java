/** Stand-in for TACZ's GunRefitScreen: the gun refit screen, here only its title. */
package com.tacz.guns.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GunRefitScreen extends Screen {
    public GunRefitScreen() { super(Component.m_237113_("Refit")); }
}
