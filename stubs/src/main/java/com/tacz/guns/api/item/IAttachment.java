/** Stand-in for TACZ's IAttachment: a gun attachment item (scope, grip, ...). */
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IAttachment {
    static IAttachment getIAttachmentOrNull(ItemStack stack) { return stack.m_41720_() instanceof IAttachment a ? a : null; }
}
