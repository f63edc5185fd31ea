/*
 * Converts a player's grid inventory to one NBT compound and back; GridInventoryManager.saveTo and
 * loadFrom use it to keep the grid in the player's persistent data. write goes through the equip
 * row, the armor cells, the pocket, then the backpack, container and opened chain, and adds those
 * last three sections only when they are present. read builds a fresh PlayerGridInventory from
 * whichever sections it finds. Grid contents pass through writeItems and readItems, which keep
 * each stack's cell position and rotation so the layout comes back as it was.
 */
package com.sybenia.doxbackpack.grid;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Persists a PlayerGridInventory to/from NBT as a single CompoundTag. Layout:
 *  equipped row as a 9-entry list, a fixed [head,chest] armor list, the pocket
 *  as an item list, the equipped backpack with its item, and the other grids
 *  as {w,h,items[{s,x,y,r}]}. */
public final class GridSerializer {

    private GridSerializer() {}

    public static CompoundTag write(PlayerGridInventory inv) {
        CompoundTag root = new CompoundTag();

        ListTag eq = new ListTag();
        // Every slot gets an entry, and an empty slot becomes an empty compound, so list index i
        // maps back to equip slot i on read.
        for (int i = 0; i < PlayerGridInventory.EQUIP_SLOTS; i++) eq.add(saveStack(inv.getEquipped(i)));
        root.m_128365_("equip", eq);

        ListTag ar = new ListTag();
        for (int i = 0; i < PlayerGridInventory.ARMOR_SLOTS; i++) ar.add(saveStack(inv.getArmor(i)));
        root.m_128365_("armor", ar);

        root.m_128365_("pocket", writeItems(inv.pocket()));

        BackpackGrid bg = inv.backpack();
        // The backpack section is written only while a backpack grid is attached; without it, read
        // leaves the inventory with no backpack.
        if (bg != null) {
            CompoundTag b = new CompoundTag();
            b.m_128405_("w", bg.width);
            b.m_128405_("h", bg.height);
            b.m_128365_("item", saveStack(inv.getBackpackItem())); // backpack-slot stack
            b.m_128365_("items", writeItems(bg));
            root.m_128365_("backpack", b);
        }
        if (inv.hasContainer()) {
            BackpackGrid cg = inv.container();
            CompoundTag c = new CompoundTag();
            c.m_128405_("w", cg.width); c.m_128405_("h", cg.height);
            c.m_128365_("items", writeItems(cg));
            root.m_128365_("container", c);
        }
        // Opened levels: chain of {grid, source region and coords}.
        if (!inv.openedChain().isEmpty()) {
            // Levels are written in chain order because a level's reg can point at an earlier
            // level as OPENED_BASE plus that level's index, and the order must hold for those
            // links to resolve after read.
            ListTag chain = new ListTag();
            for (PlayerGridInventory.OpenedLevel lv : inv.openedChain()) {
                CompoundTag o = new CompoundTag();
                o.m_128405_("w", lv.grid.width); o.m_128405_("h", lv.grid.height);
                o.m_128405_("reg", lv.reg); o.m_128405_("x", lv.x); o.m_128405_("y", lv.y);
                o.m_128365_("items", writeItems(lv.grid));
                chain.add(o);
            }
            root.m_128365_("openedChain", chain);
        }
        return root;
    }

    public static PlayerGridInventory read(CompoundTag root) {
        PlayerGridInventory inv = new PlayerGridInventory();

        // Type 10 asks for compound entries. The loop stops at the shorter of the stored list and
        // the slot count, so a longer saved list is cut short rather than overrunning the row.
        ListTag eq = root.m_128437_("equip", 10);
        for (int i = 0; i < eq.size() && i < PlayerGridInventory.EQUIP_SLOTS; i++) inv.setEquipped(i, ItemStack.m_41712_(eq.m_128728_(i)));

        ListTag ar = root.m_128437_("armor", 10);
        for (int i = 0; i < ar.size() && i < PlayerGridInventory.ARMOR_SLOTS; i++) inv.setArmor(i, ItemStack.m_41712_(ar.m_128728_(i)));

        if (root.m_128441_("pocket")) readItems(root.m_128437_("pocket", 10), inv.pocket());

        if (root.m_128441_("backpack")) {
            CompoundTag b = root.m_128469_("backpack");
            BackpackGrid bg = new BackpackGrid(b.m_128451_("w"), b.m_128451_("h"));
            readItems(b.m_128437_("items", 10), bg);
            // The grid is attached first, and the backpack-slot item is then restored from "item"
            // when that key exists.
            inv.attachBackpack(bg);
            if (b.m_128441_("item")) inv.setBackpackItem(ItemStack.m_41712_(b.m_128469_("item")));
        }
        if (root.m_128441_("container")) {
            CompoundTag c = root.m_128469_("container");
            BackpackGrid cg = new BackpackGrid(c.m_128451_("w"), c.m_128451_("h"));
            readItems(c.m_128437_("items", 10), cg);
            inv.attachContainer(cg);
        }
        if (root.m_128441_("openedChain")) {
            ListTag chain = root.m_128437_("openedChain", 10);
            // Appending in stored order recreates the same indices that the saved reg values refer
            // to.
            for (int i = 0; i < chain.size(); i++) {
                CompoundTag o = chain.m_128728_(i);
                BackpackGrid og = new BackpackGrid(o.m_128451_("w"), o.m_128451_("h"));
                readItems(o.m_128437_("items", 10), og);
                inv.attachOpened(og, o.m_128451_("reg"), o.m_128451_("x"), o.m_128451_("y"));
            }
        }
        return inv;
    }

    private static ListTag writeItems(BackpackGrid grid) {
        ListTag its = new ListTag();
        for (BackpackGrid.Placed p : grid.items()) {
            CompoundTag c = new CompoundTag();
            c.m_128365_("s", p.stack.m_41739_(new CompoundTag()));
            c.m_128405_("x", p.x); c.m_128405_("y", p.y); c.m_128405_("r", p.rot);
            its.add(c);
        }
        return its;
    }

    private static void readItems(ListTag its, BackpackGrid grid) {
        for (int i = 0; i < its.size(); i++) {
            CompoundTag c = its.m_128728_(i);
            ItemStack s = ItemStack.m_41712_(c.m_128469_("s"));
            // Entries that decode to an empty stack are skipped so they take up no grid cells.
            if (!s.m_41619_()) grid.place(s, c.m_128451_("x"), c.m_128451_("y"), c.m_128451_("r"));
        }
    }

    private static CompoundTag saveStack(ItemStack s) {
        CompoundTag c = new CompoundTag();
        // A null or empty stack still yields a compound, so list positions stay aligned.
        if (s != null && !s.m_41619_()) s.m_41739_(c);
        return c;
    }
}
