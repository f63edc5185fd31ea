package com.sybenia.doxbackpack.grid;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * Region-based grid operations. Regions are plain int constants so that
 * packets can carry them.
 */
public final class GridOps {

    public static final int EQUIP = 0;            // 9-wide, 1-tall row
    public static final int POCKET = 1;           // PlayerGridInventory.pocket
    public static final int BACKPACK = 2;         // PlayerGridInventory.backpack
    public static final int BACKPACK_SLOT = 3;    // slot that holds the backpack item
    public static final int DROP = 4;             // no grid
    public static final int UNEQUIP = 5;
    public static final int ARMOR = 6;            // 2 armor cells (head, chest)
    public static final int OPEN = 7;
    public static final int CLOSE_OPENED = 8;
    public static final int CONTAINER = 9;        // a container's storage grid
    /**
     * Opened levels are open-ended: region 22 is opened level 2.
     */
    public static final int OPENED_BASE = 20;     // opened level i = OPENED_BASE + i

    private GridOps() {}

    /** Armor cell for a stack: 0 = head, 1 = chest, -1 = not wearable there. */
    public static int armorSlotOf(ItemStack s) {
        if (s == null || s.m_41619_() || !(s.m_41720_() instanceof ArmorItem a)) return -1;
        var es = a.m_40402_();
        if (es == EquipmentSlot.HEAD) return 0;
        if (es == EquipmentSlot.CHEST) return 1;
        return -1;
    }

    /** The grid behind a storage region, or null for non-storage regions. */
    static BackpackGrid gridOf(PlayerGridInventory inv, int region) {
        return inv.gridForRegion(region);
    }

    /**
     * Every region at or above OPENED_BASE counts as a grid. A level that doesn't exist yields a
     * null grid, which callers refuse.
     */
    private static boolean isGrid(int region) { return region == POCKET || region == BACKPACK || region == CONTAINER || region >= OPENED_BASE; }

    /** Move the stack at {@code fromR} (x{@code fx}, y{@code fy}) to
     *  {@code toR} at (tx,ty) with rotation {@code rot}. Merges into a
     *  matching stack in a grid; swaps only within the equip row or the armor
     *  cells. All refusal reasons collapse to {@code false}. */
    public static boolean move(PlayerGridInventory inv,
                               int fromR, int fx, int fy, int toR, int tx, int ty, int rot) {
        // A count of 0 means the whole stack.
        return move(inv, fromR, fx, fy, toR, tx, ty, rot, 0);
    }

    public static boolean move(PlayerGridInventory inv,
                               int fromR, int fx, int fy, int toR, int tx, int ty, int rot, int count) {
        BackpackGrid.Placed srcPlaced = null;
        ItemStack src;
        if (fromR == EQUIP) {
            if (!valid(fx, PlayerGridInventory.EQUIP_SLOTS)) return false;
            src = inv.getEquipped(fx);
        } else if (fromR == ARMOR) {
            if (!valid(fx, PlayerGridInventory.ARMOR_SLOTS)) return false;
            src = inv.getArmor(fx);
        } else {
            if (!isGrid(fromR)) return false;
            BackpackGrid g = gridOf(inv, fromR);
            if (g == null) return false;
            srcPlaced = g.at(fx, fy);
            if (srcPlaced == null) return false;
            src = srcPlaced.stack;
        }
        if (src == null || src.m_41619_()) return false;
        // Containment guard: never move an opened backpack into one of its own
        // opened levels (walks the target's parent chain).
        if (BackpackSize.isBackpack(src) && srcPlaced != null && toR >= OPENED_BASE) {
            List<PlayerGridInventory.OpenedLevel> chain = inv.openedChain();
            int cur = toR - OPENED_BASE;
            while (cur >= 0 && cur < chain.size()) {
                PlayerGridInventory.OpenedLevel lv = chain.get(cur);
                if (lv.reg == fromR && lv.x == srcPlaced.x && lv.y == srcPlaced.y) return false;
                cur = (lv.reg >= OPENED_BASE) ? lv.reg - OPENED_BASE : -1;
            }
        }
        // Partial move: place `count` units at the target — the source keeps
        // the rest. Only stackable items into grid regions.
        if (count > 0 && count < src.m_41613_() && src.m_41753_() && isGrid(toR)) {
            BackpackGrid bg = gridOf(inv, toR);
            if (bg == null) return false;
            BackpackGrid.Placed dstP = bg.at(tx, ty);
            if (dstP != null) {
                if (!ItemStack.m_150942_(dstP.stack, src) || dstP.stack.m_41613_() >= dstP.stack.m_41741_()) return false;
                // Example: target 60 of 64 with count 10 moves 4.
                int moveN = Math.min(dstP.stack.m_41741_() - dstP.stack.m_41613_(), count);
                dstP.stack.m_41769_(moveN);
                // The move is at most count, which is below the stack size, so the source never
                // empties here and needs no clearing.
                src.m_41774_(moveN);
                return true;
            }
            ItemStack part = src.m_41777_();
            part.m_41764_(count);
            // The split copy is checked before the source shrinks, so a refused placement changes
            // nothing.
            if (!bg.canPlace(part, tx, ty, rot)) return false;
            bg.place(part, tx, ty, rot);
            src.m_41774_(count);
            return true;
        }

        // Target grid slot — if occupied by a stackable of the same item, merge.
        if (isGrid(toR)) {
            BackpackGrid bg = gridOf(inv, toR);
            if (bg == null) return false;
            BackpackGrid.Placed dstP = bg.at(tx, ty);
            // Excluding srcPlaced keeps a stack from merging into itself when dropped onto its own
            // cell.
            if (dstP != null && dstP != srcPlaced && src.m_41753_() && ItemStack.m_150942_(dstP.stack, src)
                    && dstP.stack.m_41613_() < dstP.stack.m_41741_()) {
                // Example: 20 dropped on 50 of a 64 limit moves 14 and leaves 6 at the source.
                int moveN = Math.min(dstP.stack.m_41741_() - dstP.stack.m_41613_(), src.m_41613_());
                dstP.stack.m_41769_(moveN);
                src.m_41774_(moveN);
                if (src.m_41619_()) clearSource(inv, fromR, fx, fy, srcPlaced);
                return true;
            }
            // Moves within one grid take the placed instance to bg.move, not the remove-then-place
            // path below.
            if (fromR == toR && srcPlaced != null) return bg.move(srcPlaced, tx, ty, rot); // free move within one grid
            // Checked before clearSource, so a refused placement leaves the source where it was.
            if (!bg.canPlace(src, tx, ty, rot)) return false;
            clearSource(inv, fromR, fx, fy, srcPlaced);
            bg.place(src, tx, ty, rot);
            return true;
        }
        // Target equip cell — swap within the equip row, otherwise only into an empty cell.
        if (toR == EQUIP) {
            if (!valid(tx, PlayerGridInventory.EQUIP_SLOTS)) return false;
            if (!ItemCategory.allowedInEquip(tx, src)) return false;
            ItemStack destCur = inv.getEquipped(tx);
            if (fromR == EQUIP) {
                // A swap needs both items to be allowed in each other's cells.
                if (destCur != null && !destCur.m_41619_() && !ItemCategory.allowedInEquip(fx, destCur)) return false;
                inv.setEquipped(tx, src);
                // Swapping onto an empty cell leaves the source cell empty.
                inv.setEquipped(fx, destCur == null ? ItemStack.f_41583_ : destCur);
                return true;
            }
            if (destCur != null && !destCur.m_41619_()) return false; // occupied: swap only within equip
            clearSource(inv, fromR, fx, fy, srcPlaced);
            inv.setEquipped(tx, src);
            return true;
        }
        if (toR == BACKPACK_SLOT) {
            if (!BackpackSize.isBackpack(src)) return false;
            if (inv.hasBackpack()) return false; // slot already holds a backpack
            clearSource(inv, fromR, fx, fy, srcPlaced);
            inv.equipBackpack(src);
            return true;
        }
        if (toR == ARMOR) {
            if (!valid(tx, PlayerGridInventory.ARMOR_SLOTS)) return false;
            // The cell must match the piece: only head armor goes to cell 0, only chest armor to
            // cell 1.
            if (armorSlotOf(src) != tx) return false; // wrong piece for this cell
            ItemStack destCur = inv.getArmor(tx);
            if (fromR == ARMOR) { inv.setArmor(tx, src); inv.setArmor(fx, destCur == null ? ItemStack.f_41583_ : destCur); return true; }
            if (destCur != null && !destCur.m_41619_()) return false;
            clearSource(inv, fromR, fx, fy, srcPlaced);
            inv.setArmor(tx, src);
            return true;
        }
        return false;
    }

    /** Remove and return the stack at a cell, emptying it. Empty stack if the
     *  cell was empty or the region holds no items. */
    public static ItemStack extract(PlayerGridInventory inv, int region, int x, int y) {
        if (region == EQUIP) {
            if (!valid(x, PlayerGridInventory.EQUIP_SLOTS)) return ItemStack.f_41583_;
            ItemStack s = inv.getEquipped(x);
            inv.setEquipped(x, ItemStack.f_41583_);
            return s;
        }
        if (region == ARMOR) {
            if (!valid(x, PlayerGridInventory.ARMOR_SLOTS)) return ItemStack.f_41583_;
            ItemStack s = inv.getArmor(x);
            inv.setArmor(x, ItemStack.f_41583_);
            return s;
        }
        if (region == BACKPACK_SLOT) {
            if (!inv.hasBackpack()) return ItemStack.f_41583_;
            // Taken before the slot is cleared so the returned stack is the one packBackpack
            // produced.
            ItemStack s = inv.packBackpack();
            inv.removeBackpack();                        // clear the slot
            return s;
        }
        if (isGrid(region)) {
            BackpackGrid bg = gridOf(inv, region);
            if (bg == null) return ItemStack.f_41583_;
            BackpackGrid.Placed p = bg.at(x, y);
            if (p == null) return ItemStack.f_41583_;
            bg.remove(p);
            // The removed placed stack itself is returned.
            return p.stack;
        }
        return ItemStack.f_41583_;
    }

    private static boolean valid(int i, int n) { return i >= 0 && i < n; }

    /** Blank the source cell. For grids (pocket/backpack/container/opened)
     *  that means removing the exact placed instance. */
    private static void clearSource(PlayerGridInventory inv, int region, int x, int y, BackpackGrid.Placed placed) {
        if (region == EQUIP) { inv.setEquipped(x, ItemStack.f_41583_); return; }
        if (region == ARMOR) { inv.setArmor(x, ItemStack.f_41583_); return; }
        if (isGrid(region)) {
            BackpackGrid bg = gridOf(inv, region);
            if (placed != null && bg != null) bg.remove(placed);
            return;
        }
        // Regions without storage (DROP, UNEQUIP, OPEN, ...) are left untouched.
        if (region == BACKPACK_SLOT) { inv.removeBackpack(); return; }
    }
}
