/** Stand-in for Forge's ForgeRegistries: the item registry, with the vanilla items in it from the start. */
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();

    static { Items.DIAMOND.getMaxStackSize(); } // loads the vanilla items into ITEMS

    private ForgeRegistries() {}
}
