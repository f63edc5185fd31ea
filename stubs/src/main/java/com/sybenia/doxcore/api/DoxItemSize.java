/** Stand-in for doxcore's DoxItemSize: grid sizes that other mods register for their items. */
package com.sybenia.doxcore.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class DoxItemSize {
    public record Size(int w, int h, boolean stackable) {}

    private static final Map<Item, Size> SIZES = new HashMap<>();

    private DoxItemSize() {}

    public static void register(Item item, Size size) { SIZES.put(item, size); }

    /** The size registered for the stack's item, or null. */
    public static Size resolve(ItemStack stack) { return stack.m_41619_() ? null : SIZES.get(stack.m_41720_()); }
}
