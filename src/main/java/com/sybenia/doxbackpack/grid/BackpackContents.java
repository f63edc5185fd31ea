/*
 * Saves a grid's placed items as a list under one key on the backpack stack's tag, each entry
 * holding the saved stack with its x, y and rotation, and loads them back into a grid. Loading
 * consumes the data: the key is removed after the entries are placed, so the stack carries
 * contents only between a write and the next read.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * 배낭 아이템의 그리드 내용물을 아이템 자체 NBT(dox_bp_items)에 보관/복원한다.
 * 빈 그리드를 쓰면 태그를 완전히 지운다.
 */
public final class BackpackContents {

    static final String KEY = "dox_bp_items";

    private BackpackContents() {}

    /** grid → backpackItem NBT. 빈 그리드면 태그 제거. */
    public static void write(ItemStack backpackItem, BackpackGrid grid) {
        if (backpackItem == null || backpackItem.m_41619_() || grid == null)
            return;
        ListTag list = new ListTag();
        for (BackpackGrid.Placed p : grid.items()) {
            CompoundTag c = new CompoundTag();
            // The whole stack is saved, including count and tag, under "s".
            c.m_128365_("s", p.stack.m_41739_(new CompoundTag()));
            c.m_128405_("x", p.x);
            c.m_128405_("y", p.y);
            c.m_128405_("r", p.rot);
            list.add(c);
        }
        // An empty grid removes the key instead of storing an empty list, and does nothing if the
        // stack has no tag.
        if (list.isEmpty()) {
            if (backpackItem.m_41783_() != null)
                backpackItem.m_41783_().m_128473_(KEY);
        } else {
            backpackItem.m_41784_().m_128365_(KEY, list);
        }
    }

    /** backpackItem NBT → grid 에 배치한 뒤 태그 제거. */
    public static void read(ItemStack backpackItem, BackpackGrid grid) {
        // No tag or no key means there is nothing to load, and the grid is left untouched.
        if (backpackItem == null || backpackItem.m_41783_() == null || !backpackItem.m_41783_().m_128441_(KEY))
            return;
        // 10 = 컴파운드 태그 타입
        ListTag list = backpackItem.m_41783_().m_128437_(KEY, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            ItemStack s = ItemStack.m_41712_(c.m_128469_("s"));
            // Empty stacks are skipped; each entry goes back at its saved position and rotation
            // through place, which rejects out-of-range or overlapping spots.
            if (!s.m_41619_())
                grid.place(s, c.m_128451_("x"), c.m_128451_("y"), c.m_128451_("r"));
        }
        // From here on, the items exist only in the grid until write stores them again.
        backpackItem.m_41783_().m_128473_(KEY);
    }
}
