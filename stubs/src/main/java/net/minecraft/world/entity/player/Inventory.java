/** Stand-in for Minecraft's player Inventory: 36 slots (0-8 hotbar), 4 armor (0 feet .. 3 head) and the offhand. */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final Player player;
    private final List<ItemStack> items = Arrays.asList(new ItemStack[36]);
    public final List<ItemStack> f_35975_ = Arrays.asList(new ItemStack[4]);
    private final List<ItemStack> offhand = Arrays.asList(new ItemStack[1]);
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        for (List<ItemStack> l : List.of(items, f_35975_, offhand)) l.replaceAll(s -> ItemStack.f_41583_);
    }

    private List<ItemStack> listOf(int slot) { return slot < 36 ? items : slot < 40 ? f_35975_ : offhand; }
    private int indexOf(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }

    public ItemStack m_8020_(int slot) { return listOf(slot).get(indexOf(slot)); }
    public void m_6836_(int slot, ItemStack stack) { listOf(slot).set(indexOf(slot), stack == null ? ItemStack.f_41583_ : stack); }

    public ItemStack getSelected() { return items.get(selected); }

    /** Vanilla pickup: merge into matching stacks, then the first empty slot. True when all of it went in. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_() && s.m_41753_() && ItemStack.m_150942_(s, stack)) {
                int n = Math.min(s.m_41741_() - s.m_41613_(), stack.m_41613_());
                s.m_41769_(n);
                stack.m_41774_(n);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                items.set(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }

    /** Death without keepInventory: every slot is dropped into the world and emptied. */
    public void dropAll() {
        for (int slot = 0; slot < 41; slot++) {
            ItemStack s = m_8020_(slot);
            if (!s.m_41619_()) player.m_7197_(s, true, false);
            m_6836_(slot, ItemStack.f_41583_);
        }
    }

    /** Every non-empty stack, for the host's printouts. */
    public List<ItemStack> nonEmpty() {
        List<ItemStack> out = new ArrayList<>();
        for (int slot = 0; slot < 41; slot++) if (!m_8020_(slot).m_41619_()) out.add(m_8020_(slot));
        return out;
    }
}
