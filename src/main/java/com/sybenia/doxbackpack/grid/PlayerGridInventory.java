package com.sybenia.doxbackpack.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Grid-mode inventory for one player.
 *
 * Layout:
 *  - equipped[0..8] melee / primary x2 / sidearm / 5 utility; empty stack otherwise.
 *  - armor[0..1]    grid armor slots.
 *  - pocket                native {@link BackpackGrid} for "2x2" pocket storage.
 *  - backpack              equipped backpack; null = no pack.
 *  - container             open-container pseudo-grid; flushed back into the real container.
 *  - openedChain           backpacks opened inside grids (openedChain.get(0) = outermost).
 */
public final class PlayerGridInventory {

    public static final int EQUIP_SLOTS = 9;
    public static final int POCKET_W = 2, POCKET_H = 2;
    public static final int ARMOR_SLOTS = 2;

    /**
     * Slots never hold null: the constructor and both setters substitute the empty stack.
     */
    private final ItemStack[] equipped = new ItemStack[EQUIP_SLOTS];
    private final ItemStack[] armor    = new ItemStack[ARMOR_SLOTS];

    /** Native grid for the 2x2 pocket. */
    private final BackpackGrid pocket = new BackpackGrid(POCKET_W, POCKET_H);

    /** Equipped backpack grid (sized by {@link BackpackSize#read}); null = no pack equipped. */
    private BackpackGrid backpack;
    /** Source backpack stack; the grid contents are written into a copy of it when packing. */
    private ItemStack backpackItem = ItemStack.f_41583_;

    /** Open vanilla container and its grid view. */
    private Container openContainer;
    /**
     * Non-null exactly while a container is open; hasContainer tests this field.
     */
    private BackpackGrid container;
    /** Container stacks that don't fit its grid view even at 42 rows; written back with it. */
    private final List<ItemStack> containerRest = new ArrayList<>();

    /** One opened backpack: its grid and the region/anchor of its item. */
    public static final class OpenedLevel {
        public final BackpackGrid grid;
        public final int reg;
        public final int x, y;
        OpenedLevel(BackpackGrid grid, int reg, int x, int y) {
            this.grid = grid; this.reg = reg; this.x = x; this.y = y;
        }
    }
    private final List<OpenedLevel> openedChain = new ArrayList<>();

    public PlayerGridInventory() {
        Arrays.fill(equipped, ItemStack.f_41583_);
        Arrays.fill(armor, ItemStack.f_41583_);
    }

    // ---- Equip / armor ----
    public ItemStack getEquipped(int i) { return equipped[i]; }
    public void setEquipped(int i, ItemStack s) { equipped[i] = s == null ? ItemStack.f_41583_ : s; }

    public ItemStack getArmor(int i) { return armor[i]; }
    public void setArmor(int i, ItemStack s) { armor[i] = s == null ? ItemStack.f_41583_ : s; }

    // ---- Pocket ----
    public BackpackGrid pocket() { return pocket; }

    // ---- Backpack slot ----
    public BackpackGrid backpack() { return backpack; }
    public boolean hasBackpack() { return backpack != null; }
    /** Equip a backpack stack and create its grid sized by {@link BackpackSize#read}, filled from the item. */
    public BackpackGrid equipBackpack(ItemStack stack) {
        int[] wh = BackpackSize.read(stack);
        this.backpack = new BackpackGrid(wh[0], wh[1]);
        // A copy is kept, so later changes to the caller's stack do not reach the stored backpack
        // item.
        this.backpackItem = stack == null ? ItemStack.f_41583_ : stack.m_41777_();
        BackpackContents.read(backpackItem, this.backpack);
        return this.backpack;
    }

    /** Source backpack stack. */
    public ItemStack getBackpackItem() { return backpackItem; }
    /** Restore a backpack stack during persist-load before reattaching the grid. */
    public void setBackpackItem(ItemStack s) { this.backpackItem = s == null ? ItemStack.f_41583_ : s; }
    /** Attach an already-built backpack grid during persist-load. */
    public void attachBackpack(BackpackGrid grid) { this.backpack = grid; }
    public void removeBackpack() { this.backpack = null; this.backpackItem = ItemStack.f_41583_; }

    // ---- Opened backpacks (nesting) ----
    /** Opened backpack chain; get(0) is outermost. */
    public List<OpenedLevel> openedChain() { return openedChain; }

    // ---- Open container ----
    public boolean hasContainer() { return container != null; }
    public BackpackGrid container() { return container; }
    public Container openContainerRef() { return openContainer; }
    public void attachContainer(BackpackGrid g) { this.container = g; }

    /**
     * Open a container into the grid: 9 columns, starting with enough rows for its slot count (at least 3)
     * and growing by 3 rows until all items fit or 42 rows are reached.
     * What still doesn't fit stays in the container.
     */
    public void openContainerGrid(Container c) {
        this.openContainer = c;
        int size = c.m_6643_();
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ItemStack s = c.m_8020_(i);
            if (!s.m_41619_()) stacks.add(s.m_41777_());
        }

        final int width = 9;
        final int rowStep = 3;
        // Initial rows are the slot count divided by 9, rounded up, with a minimum of 3. For
        // example, 27 slots give 3 rows, 54 give 6 and 5 give 3.
        int rows = Math.max(rowStep, (size + width - 1) / width);
        BackpackGrid g;
        // Retry with 3 more rows until everything fits or the 42-row cap is passed.
        while (true) {
            g = new BackpackGrid(width, rows);
            boolean ok = true;
            for (ItemStack s : stacks) {
                ItemStack part = s.m_41777_(); // what insert can't place stays in part
                // If another attempt is still allowed, the current one is abandoned and retried
                // with a larger grid. Only on the last attempt, where rows + 3 exceeds 42, are
                // leftovers collected, so containerRest never gets duplicates across retries.
                if (g.insert(part) == null) { ok = false; if (rows + rowStep <= 42) break; containerRest.add(part); }
            }
            if (ok) break;
            rows += rowStep;
            // After the last attempt the loop exits with that grid kept, even if not everything
            // fit.
            if (rows > 42) break;
        }
        // Relies on closeContainer having emptied containerRest; callers open a container only
        // when none is open.
        this.container = g;
    }

    /**
     * Write the grid contents back into the open container and return the items that do not fit
     * or cannot be written back.
     * Stacks that didn't fit the grid are written back after it.
     */
    public List<ItemStack> flushContainer(Player p) {
        List<ItemStack> overflow = new ArrayList<>();
        if (container == null) return overflow;
        // Container gone or out of reach: do not write back.
        boolean valid = openContainer != null && openContainer.m_6542_(p);
        if (valid) {
            // The container is emptied and refilled from slot 0 in grid order, so items are
            // compacted and do not return to their original slots.
            openContainer.m_6211_();
            int slot = 0, size = openContainer.m_6643_();
            for (BackpackGrid.Placed pl : container.items()) {
                if (slot < size) openContainer.m_6836_(slot++, pl.stack);
                else overflow.add(pl.stack);
            }
            for (ItemStack s : containerRest) {
                if (slot < size) openContainer.m_6836_(slot++, s);
                else overflow.add(s);
            }
            openContainer.m_6596_();
        } else {
            // Not usable for write-back: every item goes to overflow instead of disappearing.
            for (BackpackGrid.Placed pl : container.items()) overflow.add(pl.stack);
        }
        return overflow;
    }
    /**
     * Clears containerRest as well, so the next openContainerGrid starts without leftovers.
     */
    public void closeContainer() { this.container = null; this.openContainer = null; containerRest.clear(); }

    // ---- Grid ↔ region mapping ----
    /** Return the native {@link BackpackGrid} for a region id, or null if no such grid. */
    public BackpackGrid gridForRegion(int region) {
        if (region == GridOps.POCKET) return pocket;
        if (region == GridOps.BACKPACK) return backpack;
        if (region == GridOps.CONTAINER) return container;
        // Region ids at or above OPENED_BASE index the opened chain: OPENED_BASE + 1 is the second
        // level.
        if (region >= GridOps.OPENED_BASE) {
            int lv = region - GridOps.OPENED_BASE;
            return (lv >= 0 && lv < openedChain.size()) ? openedChain.get(lv).grid : null;
        }
        return null; // other regions have no grid
    }

    // ---- Nested backpack open/close ----
    /**
     * Open the backpack at (region,x,y) as a new level filled from its item; if that backpack is
     * already open, close it and the levels after it. Returns true when an open/close happened.
     */
    public boolean openBackpack(int region, int x, int y) {
        BackpackGrid src = gridForRegion(region);
        if (src == null) return false;
        BackpackGrid.Placed p = src.at(x, y);
        if (p == null || !BackpackSize.isBackpack(p.stack)) return false;
        // The stored anchor is the placed item's own position, so clicking any cell of the same
        // backpack toggles the same level.
        int ax = p.x, ay = p.y; // anchor, for toggle detection
        for (int i = 0; i < openedChain.size(); i++) {
            OpenedLevel lv = openedChain.get(i);
            if (lv.reg == region && lv.x == ax && lv.y == ay) {
                // Closing level i also closes every level nested inside it.
                closeFrom(i); // toggles this and all children
                return true;
            }
        }
        int[] wh = BackpackSize.read(p.stack);
        OpenedLevel lvl = new OpenedLevel(new BackpackGrid(wh[0], wh[1]), region, ax, ay);
        // The level only reads the item here; contents reach the item again only through
        // syncLevel.
        BackpackContents.read(p.stack.m_41777_(), lvl.grid); // fill from the item on open
        openedChain.add(lvl);
        return true;
    }
    /** Attach an already-built opened backpack grid with its source region/anchor during persist-load. */
    public void attachOpened(BackpackGrid g, int reg, int x, int y) {
        openedChain.add(new OpenedLevel(g, reg, x, y));
    }
    /** Close levels from index; sync each level into its item, then remove it. */
    private void closeFrom(int level) {
        // Innermost first. A nested level's source item sits in the level above it, which must
        // still be open when the nested level syncs. The outer level then writes the updated item
        // into its own source.
        for (int i = openedChain.size() - 1; i >= level && i >= 0; i--) {
            syncLevel(i);
            openedChain.remove(i);
        }
    }
    /** Close all opened backpacks; sync grid contents into items so persist sees them. */
    public void closeOpened() { closeFrom(0); }
    /** Sync open levels into their source backpack items; close any levels whose source was removed. */
    public void syncOpenedToItem() {
        // Syncs innermost first for the same nesting reason. The second pass closes levels whose
        // source item has moved or is no longer a backpack.
        for (int i = openedChain.size() - 1; i >= 0; i--) syncLevel(i);
        for (int i = openedChain.size() - 1; i >= 0; i--) {
            OpenedLevel lv = openedChain.get(i);
            BackpackGrid pg = gridForRegion(lv.reg);
            BackpackGrid.Placed pp = pg != null ? pg.at(lv.x, lv.y) : null;
            if (pp == null || !BackpackSize.isBackpack(pp.stack)) closeFrom(i);
        }
    }
    /** Write open level contents into matching source backpack item. */
    private void syncLevel(int i) {
        // Out-of-range indices are ignored, and so is a level whose source cell no longer holds a
        // backpack; nothing is written in that case.
        if (i < 0 || i >= openedChain.size()) return;
        OpenedLevel lv = openedChain.get(i);
        BackpackGrid pg = gridForRegion(lv.reg);
        BackpackGrid.Placed pp = pg != null ? pg.at(lv.x, lv.y) : null;
        if (pp != null && BackpackSize.isBackpack(pp.stack)) {
            BackpackContents.write(pp.stack, lv.grid);
        }
    }

    /**
     * Return a copy of the backpack item with the grid contents written into it; the stored stack
     * itself when it is empty or no grid is attached.
     */
    public ItemStack packBackpack() {
        // In this case the stored stack itself is returned, not a copy.
        if (backpackItem.m_41619_() || backpack == null) return backpackItem;
        ItemStack item = backpackItem.m_41777_();
        BackpackContents.write(item, backpack);
        return item;
    }
}
