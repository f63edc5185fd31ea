/** Stand-in for Minecraft's Item: max stack size, main-hand attack damage and the tooltip hook. */
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final double attackDamage;

    public Item(Properties p) { this.maxStackSize = p.maxStackSize; this.attackDamage = p.attackDamage; }

    public int getMaxStackSize() { return maxStackSize; }

    /** Adds this item's own tooltip lines; plain items add none. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {}

    /**
     * Unlike Minecraft, where a plain Item gives no attribute modifiers and attack damage comes
     * from subclasses such as SwordItem, this stub gives any item whose Properties set a nonzero
     * attackDamage one main-hand attack-damage modifier.
     */
    public Multimap<Attribute, AttributeModifier> getDefaultAttributeModifiers(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND && attackDamage != 0
                ? ImmutableMultimap.of(Attributes.f_22281_, new AttributeModifier(attackDamage)) : ImmutableMultimap.of();
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        double attackDamage;

        public Properties m_41487_(int max) { maxStackSize = max; return this; }
        public Properties attackDamage(double damage) { attackDamage = damage; return this; }
    }
}
