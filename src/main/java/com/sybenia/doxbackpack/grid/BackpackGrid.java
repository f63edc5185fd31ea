/*
 * A fixed width-by-height cell grid of item stacks, kept both as a list of Placed records and as a
 * cell array where every covered cell points at the record covering it. Placing, moving and
 * removing keep the two in step through fill, which sets or clears a record's rectangle. That
 * rectangle is derived from the item size table and the record's current rotation, so position or
 * rotation must change between a clear and a set. insert first tops up partial stacks of the same
 * item, then takes the first free spot, scanning row by row and trying unrotated before rotated.
 */
package com.sybenia.doxbackpack.grid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * 개별 배낭 내부 그리드. {@code width×height} 직사각 전체를 쓰며, 배치·스태킹·회전을 좌표로만 다룬다.
 */
public final class BackpackGrid {

    public final int width;
    public final int height;
    /**
     * occ[y][x] is the Placed covering that cell, or null; it is indexed row first.
     */
    private final Placed[][] occ;

    /** 격자에 놓인 아이템 1개(좌상단 x,y + 회전). */
    public static final class Placed {

        public ItemStack stack;
        public int x;
        public int y;
        public int rot;

        public Placed(ItemStack stack, int x, int y, int rot) {
            this.stack = stack;
            this.x = x;
            this.y = y;
            this.rot = rot;
        }

        /**
         * Recomputed from stack and rot on every call, so changing either outside move makes the
         * footprint disagree with the cells actually marked.
         */
        public ItemSize size() {
            return ItemSizeTable.get(stack).forRotation(rot);
        }
    }

    private final List<Placed> items = new ArrayList<>();

    public BackpackGrid(int width, int height) {
        // Each dimension is at least 1, so a 0 or negative size yields a 1-cell dimension.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.occ = new Placed[this.height][this.width];
    }

    public List<Placed> items() {
        // Returns the live list; removing from it directly would leave stale cells in occ.
        return items;
    }

    /** (x,y,rot) 에 stack 이 통째로 들어가는가(범위+점유 겹침 없음). */
    public boolean canPlace(ItemStack stack, int x, int y, int rot) {
        return canPlace(stack, x, y, rot, null);
    }

    /** ignore 가 차지한 칸은 빈 칸으로 본다(이동 판정용). */
    public boolean canPlaceIgnoring(ItemStack stack, int x, int y, int rot, Placed ignore) {
        return canPlace(stack, x, y, rot, ignore);
    }

    private boolean canPlace(ItemStack stack, int x, int y, int rot, Placed ignore) {
        ItemSize sz = ItemSizeTable.get(stack).forRotation(rot);
        // Bounds test: in a grid 3 wide, a 2-wide item fits at x 1 (1+2=3) but not at x 2.
        if (x < 0 || y < 0 || x + sz.w() > width || y + sz.h() > height)
            return false;
        for (int dy = 0; dy < sz.h(); dy++)
            for (int dx = 0; dx < sz.w(); dx++) {
                Placed p = occ[y + dy][x + dx];
                // Cells held by ignore count as free, so an item can move onto cells it already
                // covers.
                if (p != null && p != ignore)
                    return false;
            }
        return true;
    }

    /** 놓을 수 있으면 배치해 Placed 반환, 아니면 null. */
    public Placed place(ItemStack stack, int x, int y, int rot) {
        if (!canPlace(stack, x, y, rot))
            return null;
        Placed p = new Placed(stack, x, y, rot);
        fill(p, true);
        items.add(p);
        return p;
    }

    /** 같은 아이템이면 한도까지 합치고, 남으면 빈 자리에 놓는다. 자리가 없으면 null 이고 못 넣은 부분이 stack 에 남는다. */
    public Placed insert(ItemStack stack) {
        // 1) 기존 동일 아이템 스택에 합친다
        if (stack.m_41753_()) {
            // Only stackable items are merged, and only into partial stacks with the same item and
            // tag; 40 into a stack of 50 with limit 64 moves 14 and leaves 26 for the next match.
            Placed last = null;
            for (Placed p : items) {
                if (p.stack.m_41613_() < p.stack.m_41741_()
                        && ItemStack.m_150942_(p.stack, stack)) {
                    int move = Math.min(p.stack.m_41741_() - p.stack.m_41613_(), stack.m_41613_());
                    p.stack.m_41769_(move);
                    stack.m_41774_(move);
                    last = p;
                    if (stack.m_41619_())
                        return p;
                }
            }
            if (last != null && stack.m_41619_())
                return last;
        }
        // 2) 0/90 회전 모두 훑어 빈 자리에 놓는다
        int[] rots = ItemSizeTable.get(stack).isSquare() ? new int[] { 0 } : new int[] { 0, 90 };
        for (int rot : rots) {
            ItemSize sz = ItemSizeTable.get(stack).forRotation(rot);
            // The scan is row-major from the top-left, so the first fit is the topmost, then
            // leftmost; a 90 rotation is used only when no unrotated spot exists anywhere.
            for (int y = 0; y <= height - sz.h(); y++)
                for (int x = 0; x <= width - sz.w(); x++)
                    if (canPlace(stack, x, y, rot))
                        return place(stack, x, y, rot);
        }
        // No room: returns null, and stack keeps whatever count was not merged.
        return null;
    }

    /** 좌표 이동/회전(충돌 없을 때만). */
    public boolean move(Placed p, int x, int y, int rot) {
        // Rejects records that do not belong to this grid.
        if (!items.contains(p))
            return false;
        if (!canPlace(p.stack, x, y, rot, p))
            return false;
        // Cells are cleared using the old position and rotation before those fields change,
        // because fill reads the rectangle from the record's current fields.
        fill(p, false);
        p.x = x;
        p.y = y;
        p.rot = rot;
        fill(p, true);
        return true;
    }

    public boolean remove(Placed p) {
        // Only records in the list are removed, and their cells are cleared afterwards.
        if (!items.remove(p))
            return false;
        fill(p, false);
        return true;
    }

    /** (x,y)를 덮는 아이템(없으면 null). */
    public Placed at(int x, int y) {
        // Returns null for coordinates outside the grid instead of throwing.
        if (x < 0 || y < 0 || x >= width || y >= height)
            return null;
        return occ[y][x];
    }

    private void fill(Placed p, boolean set) {
        ItemSize sz = p.size();
        for (int dy = 0; dy < sz.h(); dy++)
            for (int dx = 0; dx < sz.w(); dx++)
                occ[p.y + dy][p.x + dx] = set ? p : null;
    }
}
