package com.sybenia.doxbackpack.grid;

import com.sybenia.doxcore.api.DoxItemSize;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Resolves an {@link ItemStack} to a footprint (cells wide × tall). Lookup order:
 *
 *  - size registered through doxcore;
 *  - gun sizes, backpack items, then built-in defaults by item id.
 */
public final class ItemSizeTable {
    private ItemSizeTable() {}

    private static final ItemSize DEFAULT = new ItemSize(1, 1, false);

    /**
     * Keyed by full registry id string, including the namespace.
     */
    private static final Map<String, ItemSize> BY_ID = new HashMap<>();
    static {
        BY_ID.put("minecraft:paper",                new ItemSize(1, 1, false));
        BY_ID.put("minecraft:ghast_tear",           new ItemSize(2, 2, false));
        BY_ID.put("minecraft:enchanted_golden_apple",new ItemSize(2, 2, false));
        BY_ID.put("minecraft:bundle",               new ItemSize(3, 3, false));
        // Stackable items.
        BY_ID.put("minecraft:gold_ingot",           new ItemSize(1, 1, true));
        BY_ID.put("minecraft:diamond",              new ItemSize(1, 1, true));
        BY_ID.put("minecraft:emerald",              new ItemSize(1, 1, true));
    }

    public static ItemSize get(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return DEFAULT;
        // External size hook wins before backpack/gun fallbacks.
        DoxItemSize.Size ds = DoxItemSize.resolve(stack);
        if (ds != null) return new ItemSize(ds.w(), ds.h(), ds.stackable());
        if (BackpackTacz.LOADED) {
            ItemSize gun = BackpackGunSize.sizeOf(stack);
            if (gun != null) return gun;
        }
        // Backpack items size themselves.
        if (stack.m_41720_() instanceof DoxBackpackItem bp)
            return new ItemSize(bp.gridW(), bp.gridH(), false);
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String idStr = id != null ? id.toString() : "";
        // Vests and helmets take 2x2.
        if (idStr.contains("vest") || idStr.contains("helmet")) return new ItemSize(2, 2, false);
        // Unlisted items fall back to a 1x1 non-stackable footprint.
        return BY_ID.getOrDefault(idStr, DEFAULT);
    }
}
