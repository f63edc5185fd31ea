/*
 * Client-side screen hooks that act only while grid mode is enabled. Opening the vanilla inventory
 * screen swaps it for the grid inventory screen. Opening a screen whose class name matches the
 * TACZ refit screen sends a RefitBridgePacket(true) to the server, and closing one sends
 * RefitBridgePacket(false).
 */
package com.sybenia.doxbackpack.client;

import com.sybenia.doxbackpack.network.DoxBackpackNet;
import com.sybenia.doxbackpack.network.RefitBridgePacket;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** 인벤 화면 교체 + TACZ GunRefitScreen 열림/닫힘 서버 통지(클라 전용, Forge 이벤트버스). */
@Mod.EventBusSubscriber(modid = "doxbackpack", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GridClientEvents {

    private static final String REFIT_SCREEN = "com.tacz.guns.client.gui.GunRefitScreen";

    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening e) {
        if (!GridClientHandler.enabled)
            return;
        if (e.getNewScreen() instanceof InventoryScreen) {
            e.setNewScreen(new GridInventoryScreen());
            // Returning here skips the refit check, which cannot match an inventory screen anyway.
            return;
        }
        if (isRefit(e.getNewScreen()))
            DoxBackpackNet.CHANNEL.sendToServer(new RefitBridgePacket(true));
    }

    @SubscribeEvent
    public static void onScreenClosing(ScreenEvent.Closing e) {
        // The close notice is also gated on the flag, so if grid mode is turned off while the
        // refit screen is open, the false packet is not sent.
        if (!GridClientHandler.enabled)
            return;
        if (isRefit(e.getScreen()))
            DoxBackpackNet.CHANNEL.sendToServer(new RefitBridgePacket(false));
    }

    /** 클래스 이름으로 비교해 TACZ 가 없어도 안전하다. */
    private static boolean isRefit(Screen s) {
        // Exact name match only, so a subclass with a different name does not count.
        return s != null && REFIT_SCREEN.equals(s.getClass().getName());
    }
}
