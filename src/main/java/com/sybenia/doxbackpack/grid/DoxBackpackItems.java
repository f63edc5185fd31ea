/*
 * Declares six backpack items on one deferred item register, each built with its own grid width
 * and height. The register must be attached to the mod bus for any of them to exist. Their sizes
 * equal the presets in BackpackSize, from 2x3 up to 5x8.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 배낭 아이템 등록. 크기는 [width,height] 직사각.
 */
public final class DoxBackpackItems {

    private DoxBackpackItems() {}

    /**
     * The literal namespace must stay equal to DoxBackpackMod.MODID so the item ids fall under the
     * mod.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "doxbackpack");

    // 값 = [gridW, gridH]
    public static final RegistryObject<DoxBackpackItem> SMALL = reg("backpack_small", 2, 3);
    public static final RegistryObject<DoxBackpackItem> MEDIUM = reg("backpack_medium", 3, 5);
    public static final RegistryObject<DoxBackpackItem> LARGE = reg("backpack_large", 4, 6);
    public static final RegistryObject<DoxBackpackItem> XLARGE = reg("backpack_xlarge", 5, 6);
    public static final RegistryObject<DoxBackpackItem> MILITARY = reg("backpack_military", 5, 7);
    public static final RegistryObject<DoxBackpackItem> GIANT = reg("backpack_giant", 5, 8);

    private static RegistryObject<DoxBackpackItem> reg(String id, int w, int h) {
        // The supplier defers construction until registration, and w and h become that item's
        // fixed grid size.
        return ITEMS.register(id, () -> new DoxBackpackItem(w, h));
    }
}
