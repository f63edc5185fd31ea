/** Stand-in for Minecraft's ItemStack: an item, a count and an optional NBT tag, saved as {id, Count, tag}. */
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean m_41619_() { return this == f_41583_ || item == null || count <= 0; }
    /**
     * Gives null for an empty stack, where Minecraft's ItemStack gives Items.AIR, so callers here
     * must handle null.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public int m_41741_() { return item == null ? 64 : item.getMaxStackSize(); }
    public boolean m_41753_() { return m_41741_() > 1; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        c.tag = tag == null ? null : tag.copy();
        return c;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    public boolean m_41782_() { return tag != null && !tag.isEmpty(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public CompoundTag m_41739_(CompoundTag out) {
        out.putString("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    /** The stack saved in t; EMPTY when t names no registered item. */
    public static ItemStack m_41712_(CompoundTag t) {
        Item it = t.m_128441_("id") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(t.getString("id"))) : null;
        if (it == null) return f_41583_;
        ItemStack s = new ItemStack(it, t.m_128451_("Count"));
        if (t.m_128441_("tag")) s.tag = t.m_128469_("tag").copy();
        return s;
    }

    /**
     * Only the item's defaults: an AttributeModifiers list in the stack's tag is ignored here,
     * while Minecraft uses that list instead of the defaults.
     */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41619_() ? ImmutableMultimap.of() : item.getDefaultAttributeModifiers(slot);
    }

    /**
     * Ignores any custom display name in the tag, which Minecraft's getHoverName shows first.
     */
    public Component getHoverName() { return Component.m_237115_(item == null ? "block.minecraft.air" : item.getDescriptionId()); }

    /** The item's name, then the lines the item adds itself. */
    public List<Component> m_41651_(Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        if (!m_41619_()) item.m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    @Override public String toString() { return m_41613_() + " " + (m_41619_() ? "air" : ForgeRegistries.ITEMS.getKey(item)); }
}
