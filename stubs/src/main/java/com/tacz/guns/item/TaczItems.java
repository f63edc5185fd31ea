/** Stand-in for TACZ's items: one gun item and one attachment item, registered under tacz: ids. */
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class TaczItems {
    public static final class GunItem extends Item implements IGun {
        public GunItem() { super(new Properties().m_41487_(1)); }
    }

    public static final class AttachmentItem extends Item implements IAttachment {
        public AttachmentItem() { super(new Properties().m_41487_(1)); }
    }

    public static final GunItem MODERN_KINETIC_GUN = new GunItem();
    public static final AttachmentItem ATTACHMENT = new AttachmentItem();

    static {
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz", "modern_kinetic_gun"), MODERN_KINETIC_GUN);
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz", "attachment"), ATTACHMENT);
    }

    private TaczItems() {}

    /** A gun stack of the given gun id, e.g. tacz:glock_18c. */
    public static ItemStack gun(String gunId) {
        ItemStack s = new ItemStack(MODERN_KINETIC_GUN);
        s.m_41784_().putString(IGun.GUN_ID_TAG, gunId);
        return s;
    }
}
