/*
 * Resolves a backpack's grid dimensions and tells backpack stacks apart. A stack of the mod's
 * backpack item reports that item's fixed size. Any other stack counts as a backpack only if its
 * tag has both the width and height keys, and those values are read with a floor of 1; everything
 * else falls back to the medium preset. write stores those two keys, which makes any item a
 * backpack for these checks.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * 배낭 = 격자 그리드. 크기(w×h)는 {@link DoxBackpackItem} 이면 아이템 종류별 고정값,
 * 아니면 NBT(dox_grid_w/dox_grid_h), 둘 다 없으면 MEDIUM.
 */
public final class BackpackSize {

    private BackpackSize() {}

    /** 크기 프리셋 [width,height]. */
    public static final int[] SMALL = { 2, 3 };
    public static final int[] MEDIUM = { 3, 5 };
    public static final int[] LARGE = { 4, 6 };
    public static final int[] XLARGE = { 5, 6 };
    public static final int[] MILITARY = { 5, 7 };
    public static final int[] GIANT = { 5, 8 };

    public static final String W = "dox_grid_w";
    public static final String H = "dox_grid_h";

    /** 아이템 크기 읽기: DoxBackpackItem은 필드값, 그 외엔 NBT, fallback은 MEDIUM. */
    public static int[] read(ItemStack stack) {
        if (stack != null && stack.m_41720_() instanceof DoxBackpackItem bp) {
            return new int[] { bp.gridW(), bp.gridH() };
        }
        if (stack != null && stack.m_41782_()) {
            CompoundTag t = stack.m_41783_();
            if (t != null && t.m_128441_(W) && t.m_128441_(H)) {
                // Values below 1 are raised to 1, so a stored 0 or -2 reads as 1.
                return new int[] { Math.max(1, t.m_128451_(W)), Math.max(1, t.m_128451_(H)) };
            }
        }
        // Returns a copy, so a caller that edits the result cannot change the shared MEDIUM
        // preset.
        return MEDIUM.clone();
    }

    public static boolean isBackpack(ItemStack s) {
        if (s == null || s.m_41619_())
            return false;
        if (s.m_41720_() instanceof DoxBackpackItem)
            return true;
        CompoundTag t = s.m_41783_();
        return t != null && t.m_128441_(W) && t.m_128441_(H);
    }

    public static void write(ItemStack stack, int w, int h) {
        // Creates the tag if the stack has none.
        CompoundTag t = stack.m_41784_();
        t.m_128405_(W, w);
        t.m_128405_(H, h);
    }
}
