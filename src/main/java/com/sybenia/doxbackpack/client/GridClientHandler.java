/*
 * Holds the client grid state: the enabled flag read by the screen hooks, and the last synced grid
 * snapshot. Enabling only sets the flag, while disabling also closes an open grid screen. Each
 * sync replaces the snapshot, then either hands it to an open grid screen or opens a grid screen
 * when no screen is shown and the snapshot has a container.
 */
package com.sybenia.doxbackpack.client;

import com.sybenia.doxbackpack.grid.GridSerializer;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

/** 클라 모드/스냅샷 저장. */
public final class GridClientHandler {

    private GridClientHandler() {}

    public static boolean enabled = false;
    public static PlayerGridInventory snapshot = null;

    public static void onEnable(boolean enable) {
        enabled = enable;
        // 모드 해제 시 열린 그리드 화면 닫기
        if (!enable && Minecraft.m_91087_().f_91080_ instanceof GridInventoryScreen) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    public static void onSync(CompoundTag nbt) {
        // The snapshot is replaced first, whatever screen is currently showing.
        snapshot = GridSerializer.read(nbt);
        Minecraft mc = Minecraft.m_91087_();
        Screen sc = mc.f_91080_;
        if (sc instanceof GridInventoryScreen gs) {
            gs.onSync(snapshot);
            return;
        }
        // 컨테이너가 있는 동기화를 받았는데 열린 화면이 없으면 그리드 화면을 자동으로 연다.
        if (snapshot != null && snapshot.hasContainer() && sc == null) {
            mc.m_91152_(new GridInventoryScreen());
        }
    }
}
