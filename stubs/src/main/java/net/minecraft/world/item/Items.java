/** Stand-in for Minecraft's Items: the vanilla items that the example and tests use, registered under minecraft: ids. */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only a few vanilla items, each registered into ForgeRegistries.ITEMS under a minecraft: id
 * when this class first loads, unlike the game's full item list.
 */
public final class Items {
    public static final Item DIAMOND = reg("diamond", new Item(new Item.Properties()));
    public static final Item PAPER = reg("paper", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = reg("gold_ingot", new Item(new Item.Properties()));
    public static final Item GHAST_TEAR = reg("ghast_tear", new Item(new Item.Properties()));
    public static final Item STICK = reg("stick", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item IRON_SWORD = reg("iron_sword", new SwordItem(new Item.Properties().attackDamage(5)));
    public static final Item IRON_AXE = reg("iron_axe", new AxeItem(new Item.Properties().attackDamage(8)));
    public static final Item IRON_PICKAXE = reg("iron_pickaxe", new DiggerItem(new Item.Properties().attackDamage(3)));
    public static final Item IRON_HOE = reg("iron_hoe", new HoeItem(new Item.Properties()));
    public static final Item TRIDENT = reg("trident", new TridentItem(new Item.Properties().attackDamage(8)));
    public static final Item IRON_HELMET = reg("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties()));
    public static final Item IRON_CHESTPLATE = reg("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, new Item.Properties()));
    public static final Item IRON_LEGGINGS = reg("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, new Item.Properties()));

    private Items() {}

    private static Item reg(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
