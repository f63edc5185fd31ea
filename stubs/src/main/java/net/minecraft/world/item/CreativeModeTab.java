/** Stand-in for Minecraft's CreativeModeTab: a title, an icon and the items it lists. */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final Builder b;

    private CreativeModeTab(Builder b) { this.b = b; }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return b.title; }
    public ItemStack getIconItem() { return b.icon.get(); }

    /** Runs the tab's display-items generator and returns what it accepted. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // The generator runs on every call with null parameters; the game's tab returns a list
        // filled only when buildContents runs.
        b.items.accept(null, item -> out.add(new ItemStack(item)));
        return out;
    }

    public interface Output { void m_246326_(ItemLike item); }
    public interface DisplayItemsGenerator { void accept(Object params, Output output); }

    public static final class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator items;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator items) { this.items = items; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
