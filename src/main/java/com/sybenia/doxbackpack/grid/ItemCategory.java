/*
 * Sorts an item stack into one of four equip categories, and checks whether a stack may occupy a
 * given equip slot. Guns, when the gun integration is loaded, are split by footprint, and known
 * weapon and tool classes are fixed. Everything else is judged by its summed main-hand attack
 * damage. allowedInEquip maps slot indexes to categories through of, so the two always agree.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

public enum ItemCategory {
    MELEE, PRIMARY, SECONDARY, UTILITY;

    /** Main-hand attack damage at or above this makes an otherwise unknown item MELEE. */
    private static final double MELEE_DAMAGE_THRESHOLD = 3.0;

    /** Categorize by item. Guns are split by cell size. */
    public static ItemCategory of(ItemStack s) {
        // Null and empty stacks count as UTILITY, so an empty stack passes allowedInEquip only for
        // index 4 and up.
        if (s == null || s.m_41619_()) return UTILITY;
        // For example, a 1x2 gun has 2 cells and is SECONDARY, while a 2x2 gun has 4 cells and is
        // PRIMARY.
        if (BackpackTacz.LOADED && BackpackGunSize.isGun(s))
            return ItemSizeTable.get(s).cells() <= 2 ? SECONDARY : PRIMARY;
        Item it = s.m_41720_();
        if (it instanceof SwordItem
                || it instanceof AxeItem
                || it instanceof TridentItem) return MELEE;
        if (it instanceof DiggerItem
                || it instanceof HoeItem) return UTILITY;
        // Every attack-damage modifier value is added up. For example, values summing to 3.0 give
        // MELEE, while 2.5 gives UTILITY.
        double dmg = 0;
        for (AttributeModifier m
                : s.m_41638_(EquipmentSlot.MAINHAND)
                  .get(Attributes.f_22281_))
            dmg += m.m_22218_();
        return dmg >= MELEE_DAMAGE_THRESHOLD ? MELEE : UTILITY;
    }

    /** Whether item fits into equip slot idx (0 melee / 1-2 primary / 3 secondary / 4-8 utility). */
    public static boolean allowedInEquip(int idx, ItemStack s) {
        ItemCategory c = of(s);
        if (idx == 0) return c == MELEE;
        // Index 0 is handled first, so this check covers indexes 1 and 2.
        if (idx <= 2) return c == PRIMARY;
        if (idx == 3) return c == SECONDARY;
        return c == UTILITY;
    }
}
