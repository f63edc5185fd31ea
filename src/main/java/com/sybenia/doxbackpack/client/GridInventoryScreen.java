/*
 * Draws a grid-based player inventory from a PlayerGridInventory snapshot and turns mouse and
 * keyboard input into GridActionPacket requests to the server. The screen shows an equipment
 * column, a util row, armor slots, the pocket, the backpack slot and grid, an optional container
 * and a stack of draggable nested backpack windows. The held item (cursor) exists only on the
 * client: picking copies a stack and records its source region, cell, rotation and split amount,
 * and placing sends one packet from that source to the target and clears the cursor. A snapshot
 * passed to onSync replaces inv and re-runs layout(), which computes every anchor coordinate. Each
 * render rebuilds openedBoxes, and the hit-test methods read it, so clicks and hovers always use
 * the window positions from the last drawn frame.
 */
package com.sybenia.doxbackpack.client;

import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.BackpackParts;
import com.sybenia.doxbackpack.grid.BackpackSize;
import com.sybenia.doxbackpack.grid.GridOps;
import com.sybenia.doxbackpack.grid.ItemCategory;
import com.sybenia.doxbackpack.grid.ItemSize;
import com.sybenia.doxbackpack.grid.ItemSizeTable;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxbackpack.network.DoxBackpackNet;
import com.sybenia.doxbackpack.network.GridActionPacket;
import com.sybenia.doxbackpack.network.GridContainerClosePacket;
import com.sybenia.doxbackpack.network.GridOpenPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * 그리드 인벤토리 GUI.
 *  - 좌열 무기 4칸 + 갑옷 2칸, 상단 유틸 5칸
 *  - 기본 포켓 / 장착 가방 슬롯 / 가방 그리드 / 외부 상자 / 열린 중첩 가방 창(타이틀 바 드래그로 이동)
 *  - 좌클릭 집기/놓기, 우클릭 분할 또는 가방 열기, 중클릭 수량 입력, R 회전, 드롭키 버리기.
 */
public class GridInventoryScreen extends Screen {

    /**
     * Pixel size of one grid cell; every grid cell's screen position is its origin plus cell index
     * times CELL.
     */
    private static final int CELL = 18;

    private static final int WEAPON_SLOTS = 4;
    private static final int UTIL_SLOTS = 5;
    private static final int WEAPON_ROW = CELL + 4;  // 무기 행 간격(셀 + 여백)

    // 장비 슬롯 라벨(weapon idx0~3). 폭은 이름에 맞춰 가변(아래 layout에서 산출).
    private static final String[] WLAB = {"근접", "주무기1", "주무기2", "보조무기"};
    /**
     * Recomputed in layout() as CELL + 4 + widest label + 5, so a widest label of 40 px gives 67.
     */
    private int weaponW = 72;  // 가변 장비칸 폭(라벨 포함)
    private static final int C_BG = 0xFF2B2B2B;     // 셀 배경(중성 회색)
    private static final int C_BORDER = 0xFF555555; // 셀 테두리
    private static final int C_HOVER = 0x66FFFFFF;  // 호버 하이라이트
    /**
     * Translucent green and red tints for the placement preview: green where the held item may go,
     * red where it may not.
     */
    private static final int C_OK = 0x6633FF33;
    private static final int C_NO = 0x66FF3333;
    private static final int C_FILL = 0x884466AA;

    /**
     * Null until a snapshot exists. Render then shows only the loading text, and the input
     * handlers check it before hit-testing.
     */
    private PlayerGridInventory inv;
    /**
     * Stored on each render so the key handler can act on the hovered slot, because key events
     * carry no mouse position.
     */
    private int lastMouseX, lastMouseY;

    // 레이아웃 (layout()에서 산출)
    private int yE;                 // 레이아웃 기준 상단
    private int xWp, yWp;           // 무기 열 좌상단
    private int xAr, yAr;           // 갑옷 세로 스택
    private int x0u, yU;            // 유틸 한 줄
    private int x0pk, yPk;          // 베이스 포켓
    private int xBp, yBp;           // 장착 가방 슬롯
    private int x0b, yB;            // 가방 그리드
    private int xC, yC;             // 상자 그리드(우측)
    private int xBd, yBd;           // 배낭 부위 체력 오버레이, 무기 열 왼쪽
    // 열린 중첩 가방 창들
    private final List<int[]> openedBoxes = new ArrayList<>();   // {grid_region, ox, oy}
    /**
     * Keyed by nesting level (0, 1, …), not by region. Entries for levels at or past the current
     * chain length are removed on each render.
     */
    private final Map<Integer, int[]> winPos = new HashMap<>();   // 중첩창별 드래그 위치 {k→x,y}
    private final List<Integer> zOrder = new ArrayList<>();       // 그리기 순서(뒤→앞). 끝=맨 앞
    /**
     * dragWin is -1 when no window is being dragged. The grab offsets keep the point where the
     * title bar was grabbed under the pointer.
     */
    private int dragWin = -1; private int dragGrabX, dragGrabY;    // 타이틀바 드래그 중인 창

    // 들린 아이템
    private ItemStack cursor = ItemStack.f_41583_;
    /**
     * Source of the held item: region code, cell (or slot index for equipment and armor), and
     * rotation, which is 0 or 90.
     */
    private int curFromR, curFx, curFy, curRot;
    /**
     * 0 means the whole stack moves. While splitting, the item stays in its source grid and only
     * this amount is sent with the move.
     */
    private int curSplit;        // 분할 중이면 떼어내는 양(>0)
    /**
     * The press position is kept so that mouse moves past DRAG_THRESHOLD turn the press into a
     * drag, and the item is then placed on release.
     */
    private boolean dragging; private int pressX, pressY;
    // 수량 입력(중클릭)
    private EditBox amountBox;
    /**
     * Captures the source cell and stack size when the amount box opens; confirmAmount re-reads
     * the cell from the current snapshot.
     */
    private int amtR, amtX, amtY, amtRot, amtMax;
    private static final int DRAG_THRESHOLD = 8;  // 이 이상 움직이면 드래그

    /**
     * Starts from the cached snapshot in GridClientHandler, which may be null.
     */
    public GridInventoryScreen() {
        super(Component.m_237113_("그리드 인벤토리"));
        this.inv = GridClientHandler.snapshot;
    }

    /**
     * Layout depends on the snapshot (backpack width, whether a container is open), so it must be
     * recomputed for each new snapshot.
     */
    public void onSync(PlayerGridInventory snapshot) { this.inv = snapshot; layout(); }

    /**
     * Asks the server for a fresh snapshot, then lays out with whatever inv currently holds.
     */
    @Override protected void m_7856_() { DoxBackpackNet.CHANNEL.sendToServer(new GridOpenPacket()); layout(); }

    /**
     * Computes all anchor coordinates from the screen size and the snapshot. Hit tests and
     * rendering both read these fields, so they must stay in step.
     */
    private void layout() {
        boolean hasC = inv != null && inv.hasContainer();
        // 상자가 열리면 인벤 중심을 왼쪽(5/16)으로 옮기고, 상자는 5/8 지점부터.
        int cx = hasC ? f_96543_ * 5 / 16 : f_96543_ / 2;
        int bw = (inv != null && inv.backpack() != null) ? inv.backpack().width : 0;
        // rowW is the pocket width plus a 14 px gap plus the backpack slot, so the pocket and slot
        // row is centred as a unit.
        int pocketW = PlayerGridInventory.POCKET_W * CELL, pocketH = PlayerGridInventory.POCKET_H * CELL, rowW = pocketW + 14 + CELL;

        // 세로 중앙 정렬용 고정 높이: 좌열 장비 높이와 인벤 묶음 높이 중 큰 쪽
        int leftColBelow = 146;
        // Fixed block height 32 + max(146, 128) = 178; with screen height 270, yE = 135 - 89 = 46.
        yE = f_96544_ / 2 - (32 + Math.max(leftColBelow, 128)) / 2;

        // Clamped to at least 20 so the util row and its label stay on screen on short windows.
        yU = Math.max(20, yE - 34);                // 유틸(최상) — 제일 위 한 줄
        x0u = cx - (UTIL_SLOTS * CELL) / 2;
        yPk = yU + CELL + 14;                      // 베이스 포켓 (유틸 한 줄 아래)
        x0pk = cx - rowW / 2;
        xBp = x0pk + pocketW + 14;
        yBp = yPk;
        yB = yPk + pocketH + 18;
        x0b = cx - (bw * CELL) / 2;

        // [장비] 좌열 — 무기 4칸 + 갑옷
        {
            // Widest weapon label in font pixels, so every weapon slot has the same width.
            int labW = 0; for (String s : WLAB) labW = Math.max(labW, f_96547_.m_92895_(s));
            weaponW = CELL + 4 + labW + 5;
            yWp = yE + CELL + 14;
        }
        // 장비 열은 기본+가방 그룹의 왼쪽에
        {
            // Leftmost of the util row, pocket row and, only when a backpack is equipped, the
            // backpack grid; the equipment column sits 24 px further left.
            int groupLeft = Math.min(Math.min(x0u, x0pk), bw > 0 ? x0b : x0pk);
            xWp = groupLeft - weaponW - 24;
        }
        xAr = xWp;                                       // 무기와 같은 열
        yAr = yWp + WEAPON_SLOTS * WEAPON_ROW + 14;      // 무기 4칸 아래

        // 배낭 부위 체력 오버레이는 무기 열 왼쪽
        int bdW = 64;
        // Clamped to 4 px from the screen edge; it can then overlap the weapon column on narrow
        // screens.
        xBd = Math.max(4, xWp - bdW - 16);
        yBd = yWp;

        // 연 상자: 오른쪽 (상단)
        if (hasC) { xC = f_96543_ * 5 / 8; yC = Math.max(24, yE - 20); }
    }

    // 갑옷 라벨 (좌열, 무기 아래 세로 스택)
    private static final String[] ARLAB = {"헬멧", "방탄복"};
    // 배낭 부위 체력 오버레이 칸 수
    private static final int BD_S = 4;

    /**
     * Armor slots are spaced CELL + 4 = 22 px apart, the same as weapon rows.
     */
    private int armorY(int i) { return yAr + i * (CELL + 4); }

    /** 좌열 갑옷(헬멧, 방탄복). -1 없음. */
    private int armorAt(int mx, int my) {
        // Only the left CELL pixels count; the label to the right is not clickable.
        if (mx < xAr || mx >= xAr + CELL) return -1;
        for (int i = 0; i < PlayerGridInventory.ARMOR_SLOTS; i++) { int y = armorY(i); if (my >= y && my < y + CELL) return i; }
        return -1;
    }

    /** 장비 슬롯 0~8 좌표 (0~3 좌열 무기, 4~8 유틸 한 줄). */
    private int equipX(int i) { return i < WEAPON_SLOTS ? xWp : x0u + (i - WEAPON_SLOTS) * CELL; }
    private int equipY(int i) { return i < WEAPON_SLOTS ? yWp + i * WEAPON_ROW : yU; }
    private int equipW(int i) { return i < WEAPON_SLOTS ? weaponW : CELL; }

    /**
     * Draw order matters: slots, then nested windows (which rebuild openedBoxes), then the
     * placement preview, cursor and tooltip under a raised z, and the amount overlay last.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        lastMouseX = mouseX; lastMouseY = mouseY;
        if (inv == null) { g.m_280137_(f_96547_, "로딩 중...", f_96543_/2, f_96544_/2, 0xFFFFFF); return; }

        // 무기 4슬롯(좌열, 라벨 포함 가변 폭)
        g.m_280056_(f_96547_, "무기", xWp, yWp - 11, 0xFFCC66, false);
        for (int i = 0; i < WEAPON_SLOTS; i++) {
            int x = equipX(i), y = equipY(i);
            boxW(g, x, y, weaponW);
            g.m_280509_(x + 1, y + 1, x + weaponW - 1, y + CELL - 1, 0x33FFCC66);
            // The slot the cursor was picked from draws no icon, so the item looks lifted.
            if (!(curFromR == GridOps.EQUIP && curFx == i && !cursor.m_41619_())) drawIcon(g, inv.getEquipped(i), x, y);
            g.m_280056_(f_96547_, WLAB[i], x + CELL + 4, y + 5, 0xDDDDDD, false);
        }

        // 유틸리티 슬롯 5칸 (번호는 장비 인덱스 + 1)
        g.m_280056_(f_96547_, "유틸", x0u, yU - 11, 0xAAAAAA, false);
        for (int i = 0; i < UTIL_SLOTS; i++) {
            int x = equipX(WEAPON_SLOTS + i), y = equipY(WEAPON_SLOTS + i);
            cellBox(g, x, y);
            if (!(curFromR == GridOps.EQUIP && curFx == WEAPON_SLOTS + i && !cursor.m_41619_())) drawIcon(g, inv.getEquipped(WEAPON_SLOTS + i), x, y);
            g.m_280056_(f_96547_, String.valueOf(WEAPON_SLOTS + i + 1), x + 1, y + 1, 0x66FFFFFF, false);
        }

        // 좌열 갑옷(헬멧, 방탄복)
        for (int i = 0; i < PlayerGridInventory.ARMOR_SLOTS; i++) {
            int x = xAr, y = armorY(i);
            cellBox(g, x, y);
            g.m_280509_(x + 1, y + 1, x + CELL - 1, y + CELL - 1, 0x3366CCFF);
            if (!(curFromR == GridOps.ARMOR && curFx == i && !cursor.m_41619_())) drawIcon(g, inv.getArmor(i), x, y);
            g.m_280056_(f_96547_, ARLAB[i], x + CELL + 4, y + 5, 0xAADDFF, false);
        }

        // 배낭 부위 체력 오버레이 (상자가 열려 있지 않을 때)
        if (BackpackParts.LOADED && !inv.hasContainer()) {
            BackpackPartHealthOverlay.render(g, f_96547_, xBd, yBd, BD_S, mouseX, mouseY);
        }

        // 기본 포켓
        g.m_280056_(f_96547_, "기본 " + fillInfo(inv.pocket()), x0pk, yPk - 11, 0xAAAAAA, false);
        renderGrid(g, inv.pocket(), x0pk, yPk, GridOps.POCKET);

        // 가방 슬롯
        g.m_280056_(f_96547_, "배낭", xBp, yBp - 11, 0xAAAAAA, false);
        cellBox(g, xBp, yBp);
        if (inv.hasBackpack() && !(curFromR == GridOps.BACKPACK_SLOT && !cursor.m_41619_())) drawIcon(g, inv.getBackpackItem(), xBp, yBp);

        // 장착 가방 그리드
        BackpackGrid bg = inv.backpack();
        if (bg == null) {
            g.m_280056_(f_96547_, "배낭 없음 — 배낭 아이템을 배낭칸에 놓으세요", x0pk, yB, 0x888888, false);
        } else {
            g.m_280056_(f_96547_, "배낭 " + bg.width + "x" + bg.height + " " + fillInfo(bg), x0b, yB - 11, 0xAAAAAA, false);
            renderGrid(g, bg, x0b, yB, GridOps.BACKPACK);
        }

        // 열린 외부 상자
        if (inv.hasContainer()) {
            BackpackGrid cg = inv.container();
            g.m_280056_(f_96547_, "상자 " + cg.width + "x" + cg.height + " " + fillInfo(cg), xC, yC - 11, 0xFFAA33, false);
            renderGrid(g, cg, xC, yC, GridOps.CONTAINER);
        }

        // 열린 중첩 가방 창들 — 가방 그리드 오른쪽부터 계단식 배치
        openedBoxes.clear();
        // Default x for the first nested window: 18 px right of the backpack grid, or of the
        // pocket when no backpack is equipped.
        int chainX0 = (bg != null ? x0b + bg.width * CELL : x0pk + PlayerGridInventory.POCKET_W * CELL) + 18;
        List<PlayerGridInventory.OpenedLevel> chain = inv.openedChain();
        // 닫힌 단계 window cleanup, 새 단계 zOrder 등록
        winPos.keySet().removeIf(k -> k >= chain.size());
        zOrder.removeIf(k -> k >= chain.size());
        for (int i = 0; i < chain.size(); i++) if (!zOrder.contains(i)) zOrder.add(i);
        for (int z = 0; z < zOrder.size(); z++) {   // zOrder 순서대로 그려서 hit-test도 앞창이 우선되게
            int i = zOrder.get(z);
            PlayerGridInventory.OpenedLevel lv = chain.get(i);
            int pw = lv.grid.width * CELL, ph = lv.grid.height * CELL;
            // 위치: 드래그로 옮긴 값 있으면 사용, 화면 밖으로 안 나가게 클램프
            int[] pos = winPos.computeIfAbsent(i, k -> new int[]{chainX0 + k * 30, yB + k * 26});
            // The clamped value is written back into the stored position, so a window dragged off
            // screen stays pinned 4 px inside. The top limit of 26 leaves room for the 13 px title
            // bar.
            pos[0] = Math.max(4, Math.min(pos[0], f_96543_ - pw - 4));
            pos[1] = Math.max(26, Math.min(pos[1], f_96544_ - ph - 6));
            int wx = pos[0], wy = pos[1];
            int reg = GridOps.OPENED_BASE + i;  // 단계 i → region 20+i
            // 앞창(큰 z)이 뒤창(작은 z) 위에 그려지도록 z당 300
            g.m_280168_().m_85836_();
            // Each window gets a z band of 300 so items in a front window are not covered by a
            // back window's frame.
            g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F + z * 300.0F);
            // 창 프레임(타이틀 바 + 본문) + 타이틀(드래그 핸들)
            g.m_280509_(wx - 1, wy - 13, wx + pw + 1, wy - 1, 0xFF1A1A1A);
            g.m_280509_(wx - 1, wy - 1, wx + pw + 1, wy + ph + 1, 0xFF101010);
            g.m_280056_(f_96547_, "≡ 가방 " + lv.grid.width + "x" + lv.grid.height + " " + fillInfo(lv.grid), wx + 2, wy - 11, 0xFFCC66, false);
            renderGrid(g, lv.grid, wx, wy, reg);
            g.m_280168_().m_85849_();
            g.m_280262_(); // 창별 버퍼 flush — z가 앞창 아이템에 적용되게(아니면 전부 끝에 일괄 flush)
            // Stored in draw order, which makes later entries the front windows for hit testing.
            openedBoxes.add(new int[]{reg, wx, wy});
        }

        // 배치 미리보기 (앞창부터)
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0.0F, 0.0F, 200.0F + zOrder.size() * 300.0F + 50.0F);
        if (!cursor.m_41619_()) {
            // previewChain draws and returns true over a window cell; overWindowRect also catches
            // the title bar and border, so slots hidden under a window get no preview.
            boolean overWindow = previewChain(g, mouseX, mouseY) || overWindowRect(mouseX, mouseY);  // 창 위면 아래 슬롯 프리뷰 스킵(창이 가림)
            int hovEq = equipAt(mouseX, mouseY), hovAr = armorAt(mouseX, mouseY);
            if (overWindow) { /* 창 위 — 스킵 */ }
            else if (hovEq >= 0) { boolean ok = ItemCategory.allowedInEquip(hovEq, cursor);
                int ex = equipX(hovEq), ey = equipY(hovEq);
                g.m_280509_(ex, ey, ex + equipW(hovEq), ey + CELL, ok ? C_OK : C_NO); }
            else if (hovAr >= 0) { boolean ok = GridOps.armorSlotOf(cursor) == hovAr;
                g.m_280509_(xAr, armorY(hovAr), xAr + CELL, armorY(hovAr) + CELL, ok ? C_OK : C_NO); }
            else if (!previewOn(g, inv.pocket(), x0pk, yPk, GridOps.POCKET, mouseX, mouseY)
                    && !previewOn(g, bg, x0b, yB, GridOps.BACKPACK, mouseX, mouseY)) {
                previewOn(g, inv.container(), xC, yC, GridOps.CONTAINER, mouseX, mouseY);
            }
        }
        // 커서 없을 때 호버 하이라이트
        if (cursor.m_41619_()) hoverHighlight(g, mouseX, mouseY);

        if (!cursor.m_41619_()) {
            g.m_280480_(cursor, mouseX - 8, mouseY - 8);
            g.m_280370_(f_96547_, cursor, mouseX - 8, mouseY - 8);
            // Shows the held item's footprint for the current rotation; the "(R)" marker appears
            // only when rotated.
            ItemSize sz = ItemSizeTable.get(cursor).forRotation(curRot);
            g.m_280056_(f_96547_, sz.w() + "x" + sz.h() + (curRot != 0 ? " (R)" : ""), mouseX + 10, mouseY - 4, 0xFFFF55, false);
        }

        g.m_280137_(f_96547_,
                "§7좌클릭 집기/놓기   우클릭 분할/가방열기   R 회전   드롭키 버리기   인벤키 닫기", f_96543_ / 2, f_96544_ - 14, 0x888888);

        // 호버 툴팁 (커서가 비어있을 때)
        if (cursor.m_41619_() && amountBox == null) {
            ItemStack hov = hoveredStack(mouseX, mouseY);
            if (hov != null && !hov.m_41619_()) {
                List<Component> lines = new ArrayList<>(hov.m_41651_(Minecraft.m_91087_().f_91074_, TooltipFlag.Default.f_256752_));
                ItemSize sz = ItemSizeTable.get(hov);
                lines.add(Component.m_237113_("§8크기 " + sz.w() + "x" + sz.h()));
                g.m_280666_(f_96547_, lines, mouseX, mouseY);
            }
        }
        // Pops the pose pushed before the preview so the amount overlay below renders at normal
        // depth.
        g.m_280168_().m_85849_();

        // 수량 입력 오버레이 (위 pushPose 밖에서 풀 렌더)
        if (amountBox != null) {
            g.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);
            g.m_280056_(f_96547_, "집을 수량 입력 후 Enter (1~" + amtMax + ", Esc 취소)", amountBox.m_252754_(), amountBox.m_252907_() - 12, 0xFFFFFF, false);
            amountBox.m_88315_(g, mouseX, mouseY, pt);
        }
    }

    /** 커서 없을 때 hover 하이라이트. */
    private void hoverHighlight(GuiGraphics g, int mx, int my) {
        // 열린 상자 (위에 그려진 것 우선)
        for (int i = openedBoxes.size() - 1; i >= 0; i--) {
            int[] box = openedBoxes.get(i);
            int[] oc = cellAt(mx, my, box[1], box[2], inv.gridForRegion(box[0]));
            if (oc != null) { g.m_280509_(box[1] + oc[0] * CELL, box[2] + oc[1] * CELL, box[1] + oc[0] * CELL + CELL, box[2] + oc[1] * CELL + CELL, C_HOVER); return; }
        }
        if (overWindowRect(mx, my)) return;  // 창 프레임 위 — 아래 슬롯 하이라이트 안 함
        int eq = equipAt(mx, my);
        if (eq >= 0) { int ex = equipX(eq), ey = equipY(eq); g.m_280509_(ex, ey, ex + equipW(eq), ey + CELL, C_HOVER); return; }
        int ar = armorAt(mx, my);
        if (ar >= 0) { g.m_280509_(xAr, armorY(ar), xAr + CELL, armorY(ar) + CELL, C_HOVER); return; }
        if (overBackpackSlot(mx, my)) { g.m_280509_(xBp, yBp, xBp + CELL, yBp + CELL, C_HOVER); return; }
        int[] pc = cellAt(mx, my, x0pk, yPk, inv.pocket());
        if (pc != null) { g.m_280509_(x0pk + pc[0] * CELL, yPk + pc[1] * CELL, x0pk + pc[0] * CELL + CELL, yPk + pc[1] * CELL + CELL, C_HOVER); return; }
        int[] bc = cellAt(mx, my, x0b, yB, inv.backpack());
        if (bc != null) { g.m_280509_(x0b + bc[0] * CELL, yB + bc[1] * CELL, x0b + bc[0] * CELL + CELL, yB + bc[1] * CELL + CELL, C_HOVER); return; }
        int[] cc = cellAt(mx, my, xC, yC, inv.container());
        if (cc != null) { g.m_280509_(xC + cc[0] * CELL, yC + cc[1] * CELL, xC + cc[0] * CELL + CELL, yC + cc[1] * CELL + CELL, C_HOVER); return; }
    }

    /** 호버 위치의 아이템 (툴팁용, 셀 단위). */
    private ItemStack hoveredStack(int mx, int my) {
        int[] oc = openedCellAt(mx, my);
        if (oc != null) { BackpackGrid.Placed p = gridFor(oc[0]).at(oc[1], oc[2]); return p != null ? p.stack : null; }
        if (overWindowRect(mx, my)) return null;  // 창 프레임 위 — 아래 슬롯으로 오인하지 않음
        int eq = equipAt(mx, my); if (eq >= 0) return inv.getEquipped(eq);
        int ar = armorAt(mx, my); if (ar >= 0) return inv.getArmor(ar);
        int[] pc = cellAt(mx, my, x0pk, yPk, inv.pocket());
        if (pc != null) { BackpackGrid.Placed p = inv.pocket().at(pc[0], pc[1]); return p != null ? p.stack : null; }
        int[] bc = cellAt(mx, my, x0b, yB, inv.backpack());
        if (bc != null) { BackpackGrid.Placed p = inv.backpack().at(bc[0], bc[1]); return p != null ? p.stack : null; }
        int[] cc = cellAt(mx, my, xC, yC, inv.container());
        if (cc != null) { BackpackGrid.Placed p = inv.container().at(cc[0], cc[1]); return p != null ? p.stack : null; }
        if (overBackpackSlot(mx, my) && inv.hasBackpack()) return inv.getBackpackItem();
        return null;
    }

    /**
     * Plays the click sound through the client sound manager; called after each pick, place, drop
     * or open request.
     */
    private void playClick() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0f));
    }

    /**
     * Draws the empty cells first, then each placed item's fill and icon on top, skipping the item
     * held whole in the cursor.
     */
    private void renderGrid(GuiGraphics g, BackpackGrid grid, int ox, int oy, int region) {
        if (grid == null) return;
        for (int y = 0; y < grid.height; y++)
            for (int x = 0; x < grid.width; x++)
                cellBox(g, ox + x * CELL, oy + y * CELL);
        for (BackpackGrid.Placed p : grid.items()) {
            if (isPicked(region, p)) continue;
            ItemStack rs = p.stack;
            // 분할 중이면 잔여 수량만 그리드에 (커서가 떼어낸 만큼 줄어들어 보임).
            if (curSplit > 0 && !cursor.m_41619_() && curFromR == region && grid.at(curFx, curFy) == p) {
                rs = p.stack.m_41777_(); rs.m_41774_(curSplit);
                if (rs.m_41619_()) continue;
            }
            ItemSize sz = p.size();
            int px = ox + p.x * CELL, py = oy + p.y * CELL;
            int fw = sz.w() * CELL, fh = sz.h() * CELL;
            g.m_280509_(px + 1, py + 1, px + fw - 1, py + fh - 1, C_FILL);
            // 멀티셀은 셀 영역에 맞춰 아이템 스케일
            renderScaledItem(g, rs, px, py, fw, fh);
        }
    }

    /** 아이템을 (px,py) 크기 (fw x fh) 영역에 셀 크기에 맞춰 스케일해 렌더. */
    private void renderScaledItem(GuiGraphics g, ItemStack s, int px, int py, int fw, int fh) {
        // For example, a 2x1 footprint gives min(36, 18) / 16 * 0.85 ≈ 0.96, clamped to 1; a 2x2
        // gives 36 / 16 * 0.85 ≈ 1.91. Single cells never shrink.
        float scale = Math.max(1f, Math.min(fw, fh) / 16f * 0.85f); // 셀 안에 여유 두고 (16px 기준)
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(px + fw / 2.0, py + fh / 2.0, 0.0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280480_(s, -8, -8);                 // 중앙 기준으로 그리기
        g.m_280168_().m_85849_();
        // The count is drawn outside the scaled pose so its text keeps normal size at the
        // bottom-right corner.
        g.m_280370_(f_96547_, s, px + fw - 16, py + fh - 16); // 수량은 우하단 고정
    }

    /**
     * Tints the footprint with the hovered cell as top-left. When moving within the same grid, the
     * item's own old position is ignored so it does not block itself.
     */
    private boolean previewOn(GuiGraphics g, BackpackGrid grid, int ox, int oy, int region, int mx, int my) {
        int[] c = cellAt(mx, my, ox, oy, grid);
        if (c == null) return false;
        BackpackGrid.Placed self = (curFromR == region) ? grid.at(curFx, curFy) : null;
        boolean ok = grid.canPlaceIgnoring(cursor, c[0], c[1], curRot, self);
        ItemSize sz = ItemSizeTable.get(cursor).forRotation(curRot);
        int px = ox + c[0] * CELL, py = oy + c[1] * CELL;
        g.m_280509_(px, py, px + sz.w() * CELL, py + sz.h() * CELL, ok ? C_OK : C_NO);
        return true;
    }

    /**
     * Split picks never hide the source item; only a whole-stack pick from this region and cell is
     * hidden.
     */
    private boolean isPicked(int region, BackpackGrid.Placed p) {
        if (cursor.m_41619_() || curFromR != region || curSplit > 0) return false;
        BackpackGrid grid = gridFor(region);
        return grid != null && grid.at(curFx, curFy) == p;
    }

    private BackpackGrid gridFor(int region) {
        return inv.gridForRegion(region);
    }

    /** 마우스가 열린 단계 중 어디 위인지 (위에 그려진 것 우선). {region, x, y} 또는 null */
    private int[] openedCellAt(int mx, int my) {
        for (int i = openedBoxes.size() - 1; i >= 0; i--) {
            int[] box = openedBoxes.get(i);
            int[] c = cellAt(mx, my, box[1], box[2], inv.gridForRegion(box[0]));
            if (c != null) return new int[]{box[0], c[0], c[1]};
        }
        return null;
    }

    /** 열린 중첩 창(타이틀 바 포함) 위인지. 창이 덮은 아래 슬롯보다 우선 차단. */
    private boolean overWindowRect(int mx, int my) {
        for (int i = openedBoxes.size() - 1; i >= 0; i--) {
            int[] box = openedBoxes.get(i);
            BackpackGrid gr = inv.gridForRegion(box[0]);
            if (gr == null) continue;
            int pw = gr.width * CELL, ph = gr.height * CELL;
            if (mx >= box[1] - 1 && mx < box[1] + pw + 1 && my >= box[2] - 13 && my < box[2] + ph + 1) return true;
        }
        return false;
    }

    /** 클릭 위치가 열린 창 위면 그 창을 맨 앞으로 올림. 올렸으면 true. */
    private boolean raiseWindowAt(int mx, int my) {
        for (int i = openedBoxes.size() - 1; i >= 0; i--) {  // 위에 그려진(z 큰) 창부터
            int[] box = openedBoxes.get(i);
            BackpackGrid gr = inv.gridForRegion(box[0]);
            if (gr == null) continue;
            int pw = gr.width * CELL, ph = gr.height * CELL;
            if (mx >= box[1] - 1 && mx < box[1] + pw + 1 && my >= box[2] - 13 && my < box[2] + ph + 1) {
                Integer lvl = box[0] - GridOps.OPENED_BASE; zOrder.remove(lvl); zOrder.add(lvl); return true; // 맨 앞으로
            }
        }
        return false;
    }

    /**
     * Previews only on the frontmost window under the pointer and stops there.
     */
    private boolean previewChain(GuiGraphics g, int mx, int my) {
        for (int i = openedBoxes.size() - 1; i >= 0; i--) {
            int[] box = openedBoxes.get(i);
            if (previewOn(g, inv.gridForRegion(box[0]), box[1], box[2], box[0], mx, my)) return true;
        }
        return false;
    }

    /**
     * Sums each placed item's footprint area; a 2x3 and a 1x1 item in a 4x4 grid give "(7/16)".
     */
    private String fillInfo(BackpackGrid grid) {
        int used = 0;
        for (BackpackGrid.Placed p : grid.items()) { ItemSize sz = p.size(); used += sz.w() * sz.h(); }
        return "§8(" + used + "/" + (grid.width * grid.height) + ")";
    }

    /**
     * Outer rectangle is the border; the fill inset by 1 px leaves a 1 px frame.
     */
    private void cellBox(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + CELL, y + CELL, C_BORDER);
        g.m_280509_(x + 1, y + 1, x + CELL - 1, y + CELL - 1, C_BG);
    }

    private void boxW(GuiGraphics g, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + CELL, C_BORDER);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + CELL - 1, C_BG);
    }

    private void drawIcon(GuiGraphics g, ItemStack s, int x, int y) {
        if (s == null || s.m_41619_()) return;
        g.m_280480_(s, x + 1, y + 1);
        g.m_280370_(f_96547_, s, x + 1, y + 1);
    }

    /**
     * The explicit mx < ox check is needed because integer division truncates toward zero, so a
     * point 17 px left of the grid would otherwise map to cell 0.
     */
    private int[] cellAt(int mx, int my, int ox, int oy, BackpackGrid grid) {
        if (grid == null || mx < ox || my < oy) return null;
        int cx = (mx - ox) / CELL, cy = (my - oy) / CELL;
        if (cx < 0 || cy < 0 || cx >= grid.width || cy >= grid.height) return null;
        return new int[]{cx, cy};
    }

    /** 마우스가 어느 장비 슬롯 위인지. 0~3좌열무기, 4~8유틸. -1 없음 */
    private int equipAt(int mx, int my) {
        // 무기 (좌열 세로)
        if (mx >= xWp && mx < xWp + weaponW && my >= yWp && my < yWp + WEAPON_SLOTS * WEAPON_ROW) {
            int idx = (my - yWp) / WEAPON_ROW;
            if (idx < WEAPON_SLOTS && my - yWp - idx * WEAPON_ROW < CELL) return idx;
            return -1;
        }
        // 유틸 (한 줄)
        if (my >= yU && my < yU + CELL && mx >= x0u && mx < x0u + UTIL_SLOTS * CELL)
            return WEAPON_SLOTS + (mx - x0u) / CELL;
        return -1;
    }

    /** 마우스가 장착 가방 슬롯 위인지 */
    private boolean overBackpackSlot(int mx, int my) {
        return my >= yBp && my < yBp + CELL && mx >= xBp && mx < xBp + CELL;
    }

    // ---- 마우스 ----

    @Override
    public boolean m_6375_(double mxd, double myd, int button) {
        if (amountBox != null) {
            // 입력 중: 박스 밖 클릭 = 취소, 안 = 박스에 전달. 어쨌든 전파 X.
            if (!amountBox.m_5953_(mxd, myd)) closeAmountInput(); else amountBox.m_6375_(mxd, myd, button);
            return true;
        }
        int mx = (int) mxd, my = (int) myd;
        // 클릭한 창을 맨 앞으로
        if (inv != null) raiseWindowAt(mx, my);
        // 좌클릭 타이틀 바 드래그(창 이동)
        if (button == 0 && inv != null) {
            for (int i = openedBoxes.size() - 1; i >= 0; i--) {
                int[] box = openedBoxes.get(i);
                BackpackGrid gr = inv.gridForRegion(box[0]);
                if (gr == null) continue;
                int pw = gr.width * CELL;
                // Only the 12 px title band starts a drag; clicks on the grid below fall through
                // to picking.
                if (mx >= box[1] - 1 && mx < box[1] + pw + 1 && my >= box[2] - 13 && my < box[2] - 1) {
                    dragWin = box[0] - GridOps.OPENED_BASE;          // 잡은 창 → 이 창을 커서에 붙여 이동
                    dragGrabX = mx - box[1]; dragGrabY = my - box[2];
                    return true;
                }
            }
        }
        if (button == 2 && inv != null && cursor.m_41619_() && openAmountInput(mx, my)) return true;
        if (inv != null && (button == 0 || button == 1)) {
            pressX = mx; pressY = my; dragging = false;  // 드래그 판정용 누른 위치
            // The right button always splits; the left button splits only when m_96638_() is true.
            boolean split = (button == 1) || m_96638_();
            if (cursor.m_41619_()) {
                int[] oc = openedCellAt(mx, my);  // 열린 중첩 가방 창
                // A right click on a backpack inside any grid opens it instead of picking it.
                if (oc != null) return openOrPick(gridFor(oc[0]), oc[0], new int[]{oc[1], oc[2]}, button, split);
                int eq = equipAt(mx, my);
                if (eq >= 0) { pick(inv.getEquipped(eq), GridOps.EQUIP, eq, 0, 0); return true; }
                int ar = armorAt(mx, my);
                if (ar >= 0) { pick(inv.getArmor(ar), GridOps.ARMOR, ar, 0, 0); return true; }
                int[] pc = cellAt(mx, my, x0pk, yPk, inv.pocket());
                if (pc != null) return openOrPick(inv.pocket(), GridOps.POCKET, pc, button, split);
                int[] bc = cellAt(mx, my, x0b, yB, inv.backpack());
                if (bc != null) return openOrPick(inv.backpack(), GridOps.BACKPACK, bc, button, split);
                int[] cc = cellAt(mx, my, xC, yC, inv.container());
                if (cc != null) return openOrPick(inv.container(), GridOps.CONTAINER, cc, button, split);
                // A left click on the backpack slot unequips it straight away through the server
                // without putting it on the cursor; other buttons fall through.
                if (button == 0 && overBackpackSlot(mx, my) && inv.hasBackpack()) {
                    DoxBackpackNet.CHANNEL.sendToServer(
                            new GridActionPacket(GridOps.BACKPACK_SLOT, 0, 0, GridOps.UNEQUIP, 0, 0, 0));
                    playClick(); return true;
                }
            } else {
                // 커서 있음 → 클릭 위치에 배치
                if (placeAt(mx, my)) return true;
            }
            return super.m_6375_(mxd, myd, button);
        }
        return super.m_6375_(mxd, myd, button);
    }

    /**
     * Always consumes the click; picking does nothing if the cell is empty.
     */
    private boolean openOrPick(BackpackGrid grid, int region, int[] cell, int button, boolean split) {
        BackpackGrid.Placed p = grid.at(cell[0], cell[1]);
        if (p != null && button == 1 && BackpackSize.isBackpack(p.stack)) {
            DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(region, cell[0], cell[1], GridOps.OPEN, 0, 0, 0));
            playClick(); return true;
        }
        pickGrid(grid, region, cell, split); return true;
    }

    /** 커서 있을 때 마우스 위치로 배치 시도. 성공 send(→true), 위치 못 찾음 false(커서 유지·전파). */
    private boolean placeAt(int mx, int my) {
        int[] oc = openedCellAt(mx, my);
        if (oc != null) { send(oc[0], oc[1], oc[2], curRot); return true; }
        int eq = equipAt(mx, my);
        if (eq >= 0) { send(GridOps.EQUIP, eq, 0, 0); return true; }
        int ar = armorAt(mx, my);
        if (ar >= 0) { send(GridOps.ARMOR, ar, 0, 0); return true; }
        int[] pc = cellAt(mx, my, x0pk, yPk, inv.pocket());
        if (pc != null) { send(GridOps.POCKET, pc[0], pc[1], curRot); return true; }
        int[] bc = cellAt(mx, my, x0b, yB, inv.backpack());
        if (bc != null) { send(GridOps.BACKPACK, bc[0], bc[1], curRot); return true; }
        int[] cc = cellAt(mx, my, xC, yC, inv.container());
        if (cc != null) { send(GridOps.CONTAINER, cc[0], cc[1], curRot); return true; }
        if (overBackpackSlot(mx, my)) { send(GridOps.BACKPACK_SLOT, 0, 0, 0); return true; }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // The window follows the pointer minus the grab offset; the next render clamps it on
        // screen.
        if (dragWin >= 0 && button == 0) { winPos.put(dragWin, new int[]{(int) mx - dragGrabX, (int) my - dragGrabY}); return true; } // 창 이동
        // Moving more than 8 px on either axis with an item held marks a drag, so release places
        // it.
        if (button == 0 && !cursor.m_41619_() && (Math.abs(mx - pressX) > DRAG_THRESHOLD || Math.abs(my - pressY) > DRAG_THRESHOLD)) {
            dragging = true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Ends a window drag without changing picking state.
        if (dragWin >= 0 && button == 0) { dragWin = -1; return true; } // 창 드래그 끝
        // Placing on release only happens after a real drag; a plain click-to-pick then
        // click-to-place goes through the press handler instead.
        if (button == 0 && !cursor.m_41619_() && dragging) {
            dragging = false;
            if (placeAt((int) mx, (int) my)) return true;  // 드래그 놓기
        }
        dragging = false;
        return super.m_6348_(mx, my, button);
    }

    /**
     * Stores a copy of the stack so later snapshot changes do not alter the held item; curSplit 0
     * marks a whole-stack move.
     */
    private void pick(ItemStack s, int region, int fx, int fy, int rot) {
        if (s == null || s.m_41619_()) return;
        cursor = s.m_41777_(); curFromR = region; curFx = fx; curFy = fy; curRot = rot; curSplit = 0; playClick();
    }

    /**
     * For example, a stackable 7 gives half 3: the cursor holds 3 and the grid shows 4. Stacks of
     * one or unstackable items are picked whole.
     */
    private void pickGrid(BackpackGrid grid, int region, int[] cell, boolean split) {
        if (grid == null) return;
        BackpackGrid.Placed p = grid.at(cell[0], cell[1]);
        if (p == null) return;
        if (split && p.stack.m_41753_() && p.stack.m_41613_() > 1) {
            // 반절 집기 — 아이템은 그리드에 남기고 분할량만 표시, 목적지 배치 시 떼어냄.
            int half = p.stack.m_41613_() / 2;
            cursor = p.stack.m_41777_(); cursor.m_41764_(half);
            curFromR = region; curFx = cell[0]; curFy = cell[1]; curRot = p.rot; curSplit = half;
            playClick();
        } else {
            pick(p.stack, region, cell[0], cell[1], p.rot);
        }
    }

    /** 수량 입력 열기 (중클릭). 스택가능 아이템 위가 아니면 false. */
    private boolean openAmountInput(int mx, int my) {
        int region = -1, cx = -1, cy = -1;
        int[] oc = openedCellAt(mx, my), pc = cellAt(mx, my, x0pk, yPk, inv.pocket()),
              bc = cellAt(mx, my, x0b, yB, inv.backpack()), cc = cellAt(mx, my, xC, yC, inv.container());
        if (oc != null) { region = oc[0]; cx = oc[1]; cy = oc[2]; }
        else if (pc != null) { region = GridOps.POCKET; cx = pc[0]; cy = pc[1]; }
        else if (bc != null) { region = GridOps.BACKPACK; cx = bc[0]; cy = bc[1]; }
        else if (cc != null) { region = GridOps.CONTAINER; cx = cc[0]; cy = cc[1]; }
        else return false;
        BackpackGrid grid = gridFor(region);
        BackpackGrid.Placed p = grid != null ? grid.at(cx, cy) : null;
        if (p == null || !p.stack.m_41753_() || p.stack.m_41613_() <= 1) return false;
        amtR = region; amtX = cx; amtY = cy; amtRot = p.rot; amtMax = p.stack.m_41613_();
        // Centred 100x20 box limited to 4 characters, prefilled with the full stack size and given
        // focus so typing goes straight in.
        amountBox = new EditBox(f_96547_, f_96543_ / 2 - 50, f_96544_ / 2 - 10, 100, 20, Component.m_237113_("수량"));
        amountBox.m_94199_(4);
        amountBox.m_94144_(String.valueOf(amtMax));
        amountBox.m_93692_(true); amountBox.m_94201_(); amountBox.m_94208_(0);
        this.m_7522_(amountBox); return true;
    }

    private void closeAmountInput() { amountBox = null; this.m_7522_(null); }

    private void confirmAmount() {
        // Text that is not a number falls back to the maximum; then the value is clamped, so "0"
        // gives 1 and "99" with max 16 gives 16.
        int n; try { n = Integer.parseInt(amountBox.m_94155_().trim()); } catch (NumberFormatException e) { n = amtMax; }
        n = Math.max(1, Math.min(n, amtMax));
        BackpackGrid grid = gridFor(amtR); BackpackGrid.Placed p = grid != null ? grid.at(amtX, amtY) : null;
        if (p != null) {  // 여기선 커서만 띄움(반절 분할 시각화와 동일).
            cursor = p.stack.m_41777_(); cursor.m_41764_(n);
            // Taking the full count sets curSplit to 0, so it becomes a whole-stack move. If the
            // cell emptied meanwhile, nothing is picked.
            curFromR = amtR; curFx = amtX; curFy = amtY; curRot = amtRot; curSplit = (n < amtMax) ? n : 0;
            playClick();
        }
        closeAmountInput();
    }

    /**
     * The packet carries the source from the cursor fields. The cursor is cleared at once without
     * waiting for the server; the next snapshot shows the result.
     */
    private void send(int toR, int tx, int ty, int rot) {
        DoxBackpackNet.CHANNEL.sendToServer(
                new GridActionPacket(curFromR, curFx, curFy, toR, tx, ty, rot, curSplit));
        cursor = ItemStack.f_41583_; curSplit = 0; playClick();
    }

    /**
     * With an empty cursor the split amount is 0, so the whole item in the given slot is dropped.
     */
    private void drop(int fromR, int fx, int fy) {
        DoxBackpackNet.CHANNEL.sendToServer(
                new GridActionPacket(fromR, fx, fy, GridOps.DROP, 0, 0, 0, cursor.m_41619_() ? 0 : curSplit)); // 들린 분할량만 버림
        playClick();
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        if (amountBox != null) { amountBox.m_5534_(c, mods); return true; }
        return super.m_5534_(c, mods);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (amountBox != null) {     // 수량 입력 모드 — 키 전부 박스로
            if (key == 257 || key == 335) { confirmAmount(); return true; }   // Enter
            if (key == 256) { closeAmountInput(); return true; }              // Esc
            amountBox.m_7933_(key, scan, mods); return true;
        }
        // R: 커서 아이템 회전
        if (key == 82 && !cursor.m_41619_()) { curRot = (curRot == 0) ? 90 : 0; return true; }
        // 드롭키: 커서 아이템 또는 마우스 아래 아이템 버리기
        Options opt = Minecraft.m_91087_().f_91066_;
        if (inv != null && opt.f_92094_.m_90832_(key, scan)) {
            // drop() reads the cursor and curSplit, so the cursor must be cleared only after the
            // packet is built.
            if (!cursor.m_41619_()) { drop(curFromR, curFx, curFy); cursor = ItemStack.f_41583_; return true; }
            int[] oc = openedCellAt(lastMouseX, lastMouseY);
            if (oc != null) { drop(oc[0], oc[1], oc[2]); return true; }
            int eq = equipAt(lastMouseX, lastMouseY);
            if (eq >= 0) { drop(GridOps.EQUIP, eq, 0); return true; }
            int ar = armorAt(lastMouseX, lastMouseY);
            if (ar >= 0) { drop(GridOps.ARMOR, ar, 0); return true; }
            int[] pc = cellAt(lastMouseX, lastMouseY, x0pk, yPk, inv.pocket());
            if (pc != null) { drop(GridOps.POCKET, pc[0], pc[1]); return true; }
            int[] bc = cellAt(lastMouseX, lastMouseY, x0b, yB, inv.backpack());
            if (bc != null) { drop(GridOps.BACKPACK, bc[0], bc[1]); return true; }
            int[] cc = cellAt(lastMouseX, lastMouseY, xC, yC, inv.container());
            if (cc != null) { drop(GridOps.CONTAINER, cc[0], cc[1]); return true; }
            // The drop key is consumed even off any slot, so it never reaches the world.
            return true;   // 슬롯 밖이어도 소비(월드로 안 넘어감)
        }
        // 인벤키 또는 ESC → 닫기
        if (opt.f_92092_.m_90832_(key, scan) || key == 256) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_7379_() {
        // 열린 외부 상자와 중첩 가방을 서버에도 닫기
        if (inv != null && inv.hasContainer())
            DoxBackpackNet.CHANNEL.sendToServer(new GridContainerClosePacket());
        if (inv != null && !inv.openedChain().isEmpty())
            DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(0, 0, 0, GridOps.CLOSE_OPENED, 0, 0, 0));
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }
}
