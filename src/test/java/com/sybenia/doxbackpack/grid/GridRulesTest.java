/*
 * Checks the grid rules the client and server flows build on, calling the mod's classes directly
 * without a player. BackpackGrid handles bounds, overlap, merging and rotation. GridOps moves and
 * extracts between the numbered grids of a PlayerGridInventory: 0 is the equip row, 1 the pocket,
 * 2 the worn backpack, 3 the backpack slot, 6 armor, and 20 and 21 the opened windows.
 * GridSerializer and BackpackContents store grids in NBT, GridInventoryManager picks insertion
 * order and enforces the backpack limit, and ItemSizeTable and ItemCategory size and classify
 * stacks.
 */
package com.sybenia.doxbackpack.grid;

import static org.junit.jupiter.api.Assertions.*;

import com.sybenia.doxcore.api.DoxItemSize;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Game;

/** The grid rules the jobs rest on, through the mod's own classes. */
class GridRulesTest {

    @BeforeAll
    static void load() { Game.host(); }

    static ItemStack of(Item item, int n) { return new ItemStack(item, n); }
    static ItemStack small() { return new ItemStack(DoxBackpackItems.SMALL.get()); }

    /** A 1x1 item that is a backpack by its grid tags. */
    static ItemStack tagged() {
        ItemStack s = new ItemStack(Items.STICK);
        // Writing a 2x2 backpack size onto a stick's tags makes it count as a backpack, while it
        // still takes a single cell.
        BackpackSize.write(s, 2, 2);
        return s;
    }

    @Test
    void backpackGridBoundsOverlapInsertMoveRemove() {
        BackpackGrid g = new BackpackGrid(3, 2);
        // A 2x2 ghast tear at column 2 of a 3-wide grid would need a column 3.
        assertFalse(g.canPlace(of(Items.GHAST_TEAR, 1), 2, 0, 0), "2x2 past the right edge");
        BackpackGrid.Placed tear = g.place(of(Items.GHAST_TEAR, 1), 0, 0, 0);
        assertNull(g.place(of(Items.DIAMOND, 1), 1, 1, 0), "overlap");
        // Moving the tear one cell right overlaps its own old column 1, which is allowed. It then
        // covers columns 1 to 2, so (2,1) is the tear and (0,0) is free.
        assertTrue(g.move(tear, 1, 0, 0), "a move may overlap its own old cells");
        assertSame(tear, g.at(2, 1));
        assertNull(g.at(0, 0));

        // The 60 diamonds go to (0,0). Inserting 10 more tops that stack up to 64 and places the
        // other 6 in the last free cell, (0,1), which leaves no room for a sword.
        BackpackGrid.Placed d = g.insert(of(Items.DIAMOND, 60));
        ItemStack more = of(Items.DIAMOND, 10);
        g.insert(more);
        assertEquals(64, d.stack.m_41613_(), "merged up to the max stack");
        assertEquals(6, g.at(0, 1).stack.m_41613_(), "the rest placed in a free cell");
        assertNull(g.insert(of(Items.IRON_SWORD, 1)), "no room");
        assertTrue(g.remove(d));
        assertNull(g.at(0, 0));

        BackpackGrid wide = new BackpackGrid(3, 2);
        // A small backpack is 2x3, taller than this 2-row grid, so insert turns it 90 degrees to
        // 3x2.
        BackpackGrid.Placed bp = wide.insert(small()); // 2x3 fits 3x2 only turned
        assertEquals(90, bp.rot);
        assertEquals(new ItemSize(3, 2, false), bp.size());
    }

    static PlayerGridInventory withBackpack() {
        PlayerGridInventory inv = new PlayerGridInventory();
        inv.equipBackpack(new ItemStack(DoxBackpackItems.MEDIUM.get()));
        return inv;
    }

    @Test
    void moveWithinGridsMergeAndPartial() {
        PlayerGridInventory inv = withBackpack();
        inv.backpack().place(small(), 0, 0, 0);
        // The small backpack covers (0,0) to (1,2). Taken by its covered cell (1,2) and moved to
        // (0,1) turned 90 degrees, it becomes 3x2 over columns 0 to 2 and rows 1 to 2.
        assertTrue(GridOps.move(inv, 2, 1, 2, 2, 0, 1, 90), "free move with rotation, from any covered cell");
        assertEquals(new ItemSize(3, 2, false), inv.backpack().at(2, 2).size());
        // Unturned at (1,3), it would need rows 3 to 5 of a 5-row grid.
        assertFalse(GridOps.move(inv, 2, 0, 1, 2, 1, 3, 0), "2x3 past the bottom");

        // With two stacks of 40 diamonds, moving one onto the other fills the target to 64 and
        // leaves 16 behind, and the move still reports true.
        inv.pocket().place(of(Items.DIAMOND, 40), 0, 0, 0);
        inv.pocket().place(of(Items.DIAMOND, 40), 1, 0, 0);
        assertTrue(GridOps.move(inv, 1, 0, 0, 1, 1, 0, 0));
        assertEquals(64, inv.pocket().at(1, 0).stack.m_41613_());
        assertEquals(16, inv.pocket().at(0, 0).stack.m_41613_(), "what doesn't fit stays");

        // The extra last argument moves only 5 of the 16, leaving 11 in the pocket and 5 at
        // backpack (0,4).
        assertTrue(GridOps.move(inv, 1, 0, 0, 2, 0, 4, 0, 5), "partial move of 5");
        assertEquals(11, inv.pocket().at(0, 0).stack.m_41613_());
        assertEquals(5, inv.backpack().at(0, 4).stack.m_41613_());
    }

    @Test
    void equipRowArmorAndBackpackSlotRules() {
        PlayerGridInventory inv = new PlayerGridInventory();
        // Equip cell 1 refuses a sword while cell 0 takes it. Cells 4 and 5 both hold utilities
        // and swap, but the sword in cell 0 may not move into utility cell 4.
        inv.pocket().place(of(Items.IRON_SWORD, 1), 0, 0, 0);
        assertFalse(GridOps.move(inv, 1, 0, 0, 0, 1, 0, 0), "a sword is no primary");
        assertTrue(GridOps.move(inv, 1, 0, 0, 0, 0, 0, 0));
        inv.setEquipped(4, of(Items.IRON_PICKAXE, 1));
        inv.setEquipped(5, of(Items.IRON_HOE, 1));
        assertTrue(GridOps.move(inv, 0, 4, 0, 0, 5, 0, 0), "utilities swap in the row");
        assertSame(Items.IRON_HOE, inv.getEquipped(4).m_41720_());
        assertFalse(GridOps.move(inv, 0, 0, 0, 0, 4, 0, 0), "melee into a utility cell");

        // In armor grid 6, the helmet is refused at cell 1 and taken at cell 0, which empties its
        // pocket cell. Leggings are refused at cell 1 and then extracted, clearing the pocket
        // again.
        inv.pocket().place(of(Items.IRON_HELMET, 1), 0, 0, 0);
        assertFalse(GridOps.move(inv, 1, 0, 0, 6, 1, 0, 0), "helmet in the chest cell");
        assertTrue(GridOps.move(inv, 1, 0, 0, 6, 0, 0, 0));
        assertNull(inv.pocket().at(0, 0));
        inv.pocket().place(of(Items.IRON_LEGGINGS, 1), 0, 0, 0);
        assertFalse(GridOps.move(inv, 1, 0, 0, 6, 1, 0, 0), "leggings have no cell");
        GridOps.extract(inv, 1, 0, 0);

        // A tagged backpack moved to grid 3 becomes the worn backpack, and a second is refused
        // while the slot is full.
        inv.pocket().place(tagged(), 0, 0, 0);
        assertTrue(GridOps.move(inv, 1, 0, 0, 3, 0, 0, 0));
        assertTrue(inv.hasBackpack());
        inv.pocket().place(tagged(), 0, 0, 0);
        assertFalse(GridOps.move(inv, 1, 0, 0, 3, 0, 0, 0), "the slot holds one already");
    }

    @Test
    void openedBackpackCannotGoIntoItselfOrItsChild() {
        PlayerGridInventory inv = withBackpack();
        // The tagged backpack at (0,0) opens as window 20, and a backpack placed inside it opens
        // as window 21.
        inv.backpack().place(tagged(), 0, 0, 0);
        assertTrue(inv.openBackpack(2, 0, 0));
        inv.openedChain().get(0).grid.place(tagged(), 0, 0, 0);
        assertTrue(inv.openBackpack(20, 0, 0));
        // The outer backpack may not move into its own window or its child's. The child, though,
        // may leave its window for the worn backpack.
        assertFalse(GridOps.move(inv, 2, 0, 0, 20, 1, 1, 0), "into itself");
        assertFalse(GridOps.move(inv, 2, 0, 0, 21, 1, 1, 0), "into its child");
        assertTrue(GridOps.move(inv, 20, 0, 0, 2, 2, 0, 0), "the child may leave");
    }

    @Test
    void extractEmptiesTheCellAndPacksTheBackpack() {
        PlayerGridInventory inv = withBackpack();
        inv.setEquipped(0, of(Items.IRON_SWORD, 1));
        // Extracting returns the stack and leaves the cell empty. Extracting grid 3 returns the
        // worn backpack with its 3 diamonds stored in it, and an empty cell yields an empty stack.
        assertSame(Items.IRON_SWORD, GridOps.extract(inv, 0, 0, 0).m_41720_());
        assertTrue(inv.getEquipped(0).m_41619_());
        inv.backpack().place(of(Items.DIAMOND, 3), 1, 1, 0);
        ItemStack packed = GridOps.extract(inv, 3, 0, 0);
        assertFalse(inv.hasBackpack());
        BackpackGrid back = new BackpackGrid(3, 5);
        BackpackContents.read(packed, back);
        assertEquals(3, back.at(1, 1).stack.m_41613_());
        assertTrue(GridOps.extract(inv, 1, 0, 0).m_41619_());
    }

    @Test
    void serializerRoundTripAndNestedContents() {
        PlayerGridInventory inv = withBackpack();
        inv.setEquipped(0, of(Items.IRON_SWORD, 1));
        inv.setArmor(0, of(Items.IRON_HELMET, 1));
        inv.pocket().place(of(Items.DIAMOND, 7), 1, 1, 0);
        ItemStack inner = small();
        BackpackGrid innerGrid = new BackpackGrid(2, 3);
        innerGrid.place(of(Items.PAPER, 2), 1, 2, 0);
        BackpackContents.write(inner, innerGrid);
        // Placed turned 90 degrees, the small backpack is 3x2 and covers (2,1). The 2x2 tear at
        // (4,1) in the chest grid covers (5,2); both are the cells read back below.
        inv.backpack().place(inner, 0, 0, 90);
        BackpackGrid chest = new BackpackGrid(9, 3);
        chest.place(of(Items.GHAST_TEAR, 1), 4, 1, 0);
        inv.attachContainer(chest);
        assertTrue(inv.openBackpack(2, 0, 0));

        // Writing the read-back inventory again must give an equal tag, so every part, the open
        // window included, survives the round trip.
        CompoundTag nbt = GridSerializer.write(inv);
        PlayerGridInventory back = GridSerializer.read(nbt);
        assertEquals(nbt, GridSerializer.write(back));
        assertSame(Items.IRON_SWORD, back.getEquipped(0).m_41720_());
        assertSame(Items.IRON_HELMET, back.getArmor(0).m_41720_());
        assertEquals(7, back.pocket().at(1, 1).stack.m_41613_());
        assertSame(DoxBackpackItems.MEDIUM.get(), back.getBackpackItem().m_41720_());
        assertEquals(90, back.backpack().at(2, 1).rot);
        assertSame(Items.GHAST_TEAR, back.container().at(5, 2).stack.m_41720_());
        assertEquals(2, back.openedChain().get(0).grid.at(1, 2).stack.m_41613_());

        BackpackGrid g = new BackpackGrid(2, 3);
        BackpackContents.read(back.backpack().at(0, 0).stack, g);
        assertEquals(2, g.at(1, 2).stack.m_41613_(), "contents live in the nested item");
        // Writing an empty grid removes the dox_bp_items tag from the stack rather than leaving an
        // empty one.
        BackpackContents.write(inner, new BackpackGrid(2, 3));
        assertFalse(inner.m_41783_().m_128441_("dox_bp_items"), "an empty grid removes the tag");
    }

    @Test
    void insertIntoGridOrderAndBackpackLimit() {
        PlayerGridInventory inv = new PlayerGridInventory();
        inv.equipBackpack(small());
        // Insertion order starts with the worn backpack's six cells.
        for (int i = 0; i < 6; i++) assertTrue(GridInventoryManager.insertIntoGrid(inv, of(Items.IRON_SWORD, 1)));
        assertEquals(6, inv.backpack().items().size(), "the backpack first");
        ItemStack opened = tagged(), nested = tagged();
        inv.pocket().place(opened, 0, 0, 0);
        inv.pocket().place(nested, 1, 0, 0);
        // Two axes fill the pocket's two free cells.
        assertTrue(GridInventoryManager.insertIntoGrid(inv, of(Items.IRON_AXE, 1)));
        assertTrue(GridInventoryManager.insertIntoGrid(inv, of(Items.IRON_AXE, 1)));
        assertEquals(4, inv.pocket().items().size(), "then the pocket");
        // Opening the pocket backpack at (0,0) makes its 2x2 the next target, and it takes four
        // tridents. The hoe then goes into the unopened backpack at (1,0), read from its item.
        inv.openBackpack(1, 0, 0);
        for (int i = 0; i < 4; i++) assertTrue(GridInventoryManager.insertIntoGrid(inv, of(Items.TRIDENT, 1)));
        assertEquals(4, inv.openedChain().get(0).grid.items().size(), "then the opened levels");
        assertTrue(GridInventoryManager.insertIntoGrid(inv, of(Items.IRON_HOE, 1)));
        BackpackGrid in = new BackpackGrid(2, 2);
        BackpackContents.read(nested.m_41777_(), in);
        assertSame(Items.IRON_HOE, in.at(0, 0).stack.m_41720_(), "then nested backpacks");

        // The worn, the opened and the nested backpack count as three.
        assertEquals(3, GridInventoryManager.countBackpacks(inv));
        // A worn backpack plus a pocket backpack holding another also counts as three. A fourth
        // backpack is then refused, while an ordinary item still goes in.
        PlayerGridInventory three = withBackpack();
        ItemStack outer = tagged();
        BackpackGrid og = new BackpackGrid(2, 2);
        og.place(tagged(), 0, 0, 0);
        BackpackContents.write(outer, og);
        three.pocket().place(outer, 0, 0, 0);
        assertEquals(3, GridInventoryManager.countBackpacks(three), "nested ones count");
        assertFalse(GridInventoryManager.insertIntoGrid(three, tagged()), "a fourth backpack");
        assertTrue(GridInventoryManager.insertIntoGrid(three, of(Items.DIAMOND, 1)));
    }

    @Test
    void sizeOrderAndCategories() {
        // A doxcore registration wins and a backpack is sized by its grid. The plain plate_vest
        // item and an iron helmet are 2x2, the diamond comes from the built-in table, and a stick
        // falls back to 1x1.
        Item vest = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("test", "plate_vest"), vest);
        Item hooked = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("test", "hooked_helmet"), hooked);
        DoxItemSize.register(hooked, new DoxItemSize.Size(3, 1, true));
        assertEquals(new ItemSize(3, 1, true), ItemSizeTable.get(of(hooked, 1)), "doxcore first");
        assertEquals(new ItemSize(2, 3, false), ItemSizeTable.get(small()), "backpack by its grid");
        assertEquals(new ItemSize(2, 2, false), ItemSizeTable.get(of(vest, 1)));
        assertEquals(new ItemSize(2, 2, false), ItemSizeTable.get(of(Items.IRON_HELMET, 1)));
        assertEquals(new ItemSize(1, 1, true), ItemSizeTable.get(of(Items.DIAMOND, 1)), "built-in table");
        assertEquals(new ItemSize(1, 1, false), ItemSizeTable.get(of(Items.STICK, 1)), "else 1x1");

        // Swords, axes and tridents are melee, and pickaxes and hoes are utilities. A plain item
        // is melee at attack damage 3 and a utility at 2.9, while the pickaxe stays a utility even
        // with damage 3.
        assertEquals(ItemCategory.MELEE, ItemCategory.of(of(Items.IRON_SWORD, 1)));
        assertEquals(ItemCategory.MELEE, ItemCategory.of(of(Items.IRON_AXE, 1)));
        assertEquals(ItemCategory.MELEE, ItemCategory.of(of(Items.TRIDENT, 1)));
        assertEquals(ItemCategory.UTILITY, ItemCategory.of(of(Items.IRON_PICKAXE, 1)), "a tool even with damage 3");
        assertEquals(ItemCategory.UTILITY, ItemCategory.of(of(Items.IRON_HOE, 1)));
        assertEquals(ItemCategory.MELEE, ItemCategory.of(of(new Item(new Item.Properties().attackDamage(3)), 1)));
        assertEquals(ItemCategory.UTILITY, ItemCategory.of(of(new Item(new Item.Properties().attackDamage(2.9)), 1)));
    }
}
