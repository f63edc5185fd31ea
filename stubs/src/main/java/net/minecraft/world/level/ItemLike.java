/** Stand-in for Minecraft's ItemLike: anything that names an item (Item implements it). */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /**
     * Unlike Minecraft, any implementer that is not an Item throws ClassCastException.
     */
    default Item asItem() { return (Item) this; }
}
