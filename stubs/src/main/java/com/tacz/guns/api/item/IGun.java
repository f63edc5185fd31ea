/** Stand-in for TACZ's IGun: a gun item, whose gun id is kept in the stack's tag. */
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    String GUN_ID_TAG = "GunId";

    static IGun getIGunOrNull(ItemStack stack) { return stack.m_41720_() instanceof IGun g ? g : null; }

    /** The gun id in the stack's tag, or null when it has none. */
    default ResourceLocation getGunId(ItemStack stack) {
        CompoundTag t = stack.m_41783_();
        return t != null && t.m_128441_(GUN_ID_TAG) ? new ResourceLocation(t.getString(GUN_ID_TAG)) : null;
    }
}
