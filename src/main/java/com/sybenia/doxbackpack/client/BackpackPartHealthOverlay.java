/*
 * Draws a body-part health panel from a fixed cross layout of six rectangles, each scaled by a
 * per-unit pixel size. Each rectangle is filled from the bottom in proportion to the part's
 * current health over its maximum, with the current and maximum numbers centred inside. Health
 * comes from the client's synced array, indexed by part ordinal, and nothing is drawn until the
 * sync flag is set. A hover tooltip with the part name, its health and a blackout tag at zero or
 * below is drawn after all parts.
 */
package com.sybenia.doxbackpack.client;

import com.sybenia.doxparthealth.client.ClientPartHealth;
import com.sybenia.doxparthealth.health.BodyPart;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * 그리드 배낭 화면 "부위 체력 패널" 렌더러. {@link BodyPart} + {@link ClientPartHealth} 를 직접 읽어
 * 부위별 체력 막대와 수치를 그린다(동기화 전에는 그리지 않음).
 */
final class BackpackPartHealthOverlay {

    private BackpackPartHealthOverlay() {}

    /** 배치 [part(BodyPart ordinal = cur 배열 인덱스), gx, gy, gw, gh] (기본 십자). */
    private static final int[][] BD_PARTS = {
            {BodyPart.HEAD.ordinal(), 4, 0, 8, 8},
            {BodyPart.TORSO.ordinal(), 4, 8, 8, 12},
            {BodyPart.ARM_L.ordinal(), 0, 8, 4, 12},
            {BodyPart.ARM_R.ordinal(), 12, 8, 4, 12},
            {BodyPart.LEG_L.ordinal(), 4, 20, 4, 12},
            {BodyPart.LEG_R.ordinal(), 8, 20, 4, 12}
    };

    /**
     * xBd,yBd is the panel's top-left corner and bdS is the pixels per layout unit; with bdS 2 the
     * torso is 16x24 pixels, placed 8 right and 16 down.
     */
    static void render(GuiGraphics g, Font font, int xBd, int yBd, int bdS, int mx, int my) {
        if (!ClientPartHealth.synced)
            return;
        float[] cur = ClientPartHealth.cur;
        BodyPart[] parts = BodyPart.values();
        g.m_280056_(font, "§c부위 체력", xBd, yBd - 11, 0xFFFFFF, false);
        String hover = null;
        for (int[] bp : BD_PARTS) {
            BodyPart part = parts[bp[0]];
            int rx = xBd + bp[1] * bdS, ry = yBd + bp[2] * bdS, rw = bp[3] * bdS, rh = bp[4] * bdS;
            float hp = cur[bp[0]];
            // Clamped to 0..1 so overheal never overflows the bar and negative health never draws
            // upward.
            float ratio = Math.max(0f, Math.min(1f, hp / part.max));
            // Colour bands are dark red at 0 or below, green above 0.67, yellow above 0.34, and
            // orange otherwise.
            int col = hp <= 0 ? 0xFF551111 : ratio > 0.67f ? 0xFF33DD33 : ratio > 0.34f ? 0xFFDDDD33 : 0xFFDD5533;
            g.m_280509_(rx, ry, rx + rw, ry + rh, 0xFF888888);
            g.m_280509_(rx + 1, ry + 1, rx + rw - 1, ry + rh - 1, 0xFF1E1E1E);
            // Uses the inner height with the 1-pixel border excluded; rh 24 at ratio 0.5 fills 11
            // pixels up from the bottom inner edge.
            int fillH = Math.round((rh - 2) * ratio);
            if (fillH > 0)
                g.m_280509_(rx + 1, ry + rh - 1 - fillH, rx + rw - 1, ry + rh - 1, col);
            // Rounded up and floored at 0, so 0.2 shows as 1 and -3 shows as 0.
            String curS = String.valueOf((int) Math.ceil(Math.max(0f, hp)));
            String maxS = String.valueOf((int) part.max);
            int curCol = hp <= 0 ? 0xFFFF6666 : 0xFFFFFFFF;
            g.m_280056_(font, curS, rx + (rw - font.m_92895_(curS)) / 2, ry + rh / 2 - 9, curCol, true);
            g.m_280056_(font, maxS, rx + (rw - font.m_92895_(maxS)) / 2, ry + rh / 2 + 1, 0xFFAAAAAA, true);
            // Half-open bounds, so a pixel on a shared edge belongs to only one part; if more than
            // one matched, the last part in the table would win.
            if (mx >= rx && mx < rx + rw && my >= ry && my < ry + rh)
                hover = "§7" + part.ko() + " §f" + (int) Math.ceil(Math.max(0f, hp))
                        + "§7/" + (int) part.max + (hp <= 0 ? " §4(블랙아웃)" : "");
        }
        // Drawn after the loop so the tooltip sits above every bar.
        if (hover != null)
            g.m_280557_(font, Component.m_237113_(hover), mx, my);
    }
}
