/*
 * Checks how the grid inventory works alongside the TACZ gun mod and the doxparthealth mod when
 * both are loaded. Gun stacks are sized and sorted into equip categories by their gun id, then
 * routed into the equip row when picked up. Opening the gun refit screen moves the equip row and
 * the attachments into the vanilla inventory, and clearing the screen moves them back into the
 * grid. The part-health panel is checked by rendering the grid screen and reading the drawn texts,
 * with ground items cleared first so drop checks see only this test's items.
 */
package com.sybenia.doxbackpack;

import static org.junit.jupiter.api.Assertions.*;

import com.sybenia.doxcore.api.DoxItemSize;
import com.sybenia.doxbackpack.grid.BackpackContents;
import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.DoxBackpackItems;
import com.sybenia.doxbackpack.grid.ItemCategory;
import com.sybenia.doxbackpack.grid.ItemSize;
import com.sybenia.doxbackpack.grid.ItemSizeTable;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxparthealth.health.BodyPart;
import com.sybenia.doxparthealth.health.PartHealthManager;
import com.tacz.guns.client.gui.GunRefitScreen;
import com.tacz.guns.item.TaczItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Host;

/** TACZ guns and refit, doxparthealth's panel, with those mods loaded. */
class OutsideModsTest {
    private Minecraft mc;

    @BeforeEach
    void start() { Game.host(); Game.pickUpGround(); mc = Game.mc(); }

    @Test
    void gunSizesCategoriesAndRightClick() {
        ItemStack pistol = TaczItems.gun("tacz:glock_18c"), rifle = TaczItems.gun("tacz:m4a1");
        // Sizes follow the gun id: the pistol is 2x1 and the m249 is 6x3. An id with no entry
        // falls back to 5x2.
        assertEquals(new ItemSize(2, 1, false), ItemSizeTable.get(pistol));
        assertEquals(new ItemSize(5, 2, false), ItemSizeTable.get(TaczItems.gun("tacz:unknown_gun")));
        assertEquals(new ItemSize(6, 3, false), ItemSizeTable.get(TaczItems.gun("tacz:m249")));
        assertEquals(ItemCategory.SECONDARY, ItemCategory.of(pistol));
        assertEquals(ItemCategory.PRIMARY, ItemCategory.of(rifle));

        ServerPlayer p = Game.join();
        // Picked up from the ground, the pistol lands in equip cell 3 and the rifle in cell 1,
        // each checked by the GunId tag its stack carries.
        Game.host().walkOver(p, Game.drop(pistol));
        Game.host().walkOver(p, Game.drop(rifle));
        PlayerGridInventory g = Game.grid(p);
        assertEquals("tacz:glock_18c", g.getEquipped(3).m_41783_().getString("GunId"));
        assertEquals("tacz:m4a1", g.getEquipped(1).m_41783_().getString("GunId"));

        BlockPos pos = new BlockPos(20, 64, 20);
        Game.host().level.setBlock(pos, Blocks.CHEST);
        // With selected set to 1, the rifle's index in the equip row, right-clicking a chest is
        // left to the gun and returns false. Selection goes back to 0 afterwards.
        p.m_150109_().selected = 1;
        assertFalse(Game.host().rightClick(p, pos), "a gun in hand keeps its own right click");
        p.m_150109_().selected = 0;
    }

    @Test
    void refitMovesAttachmentsOutAndBack() {
        ItemStack nested = new ItemStack(DoxBackpackItems.SMALL.get());
        BackpackGrid ng = new BackpackGrid(2, 3);
        ng.place(new ItemStack(TaczItems.ATTACHMENT), 1, 2, 0);
        BackpackContents.write(nested, ng);
        ServerPlayer p = Game.join(new ItemStack(DoxBackpackItems.MEDIUM.get()), nested);
        PlayerGridInventory g = Game.grid(p);
        g.pocket().place(new ItemStack(TaczItems.ATTACHMENT), 0, 0, 0);
        g.setEquipped(4, new ItemStack(Items.STICK));

        // Handing m_91152_ a GunRefitScreen is expected to move equip cell 4 to inventory index 4.
        // Both attachments, the pocket's and the one inside the nested small backpack, go to
        // indexes 9 and 10, which empties the nested backpack's stored grid.
        mc.m_91152_(new GunRefitScreen());
        assertSame(Items.STICK, p.m_150109_().m_8020_(4).m_41720_(), "equip row to the hotbar");
        assertSame(TaczItems.ATTACHMENT, p.m_150109_().m_8020_(9).m_41720_());
        assertSame(TaczItems.ATTACHMENT, p.m_150109_().m_8020_(10).m_41720_());
        assertTrue(g.pocket().items().isEmpty());
        BackpackGrid after = new BackpackGrid(2, 3);
        BackpackContents.read(g.backpack().at(0, 0).stack.m_41777_(), after);
        assertTrue(after.items().isEmpty(), "taken out of the nested backpack");

        // Passing null reverses this: indexes 9 and 10 empty, and both attachments sit in the worn
        // medium backpack.
        mc.m_91152_(null);
        assertTrue(p.m_150109_().m_8020_(9).m_41619_() && p.m_150109_().m_8020_(10).m_41619_());
        assertEquals(2, g.backpack().items().stream().filter(pl -> pl.stack.m_41720_() == TaczItems.ATTACHMENT).count(),
                "back in the grid");

        // A scope registered through doxcore at 2x1 covers backpack (0,0) and (1,0). Swords fill
        // the rest of the 2x3 backpack and pocket cells (1,0), (0,1) and (1,1), and sticks fill
        // indexes 9 to 35. The scope then finds no room anywhere and must end on the ground.
        Item scope = new TaczItems.AttachmentItem();
        DoxItemSize.register(scope, new DoxItemSize.Size(2, 1, false));
        p = Game.join(new ItemStack(DoxBackpackItems.SMALL.get()));
        g = Game.grid(p);
        g.pocket().place(new ItemStack(TaczItems.ATTACHMENT), 0, 0, 0);
        g.backpack().place(new ItemStack(scope), 0, 0, 0);
        for (int i = 1; i < 4; i++) g.pocket().place(new ItemStack(Items.IRON_SWORD), i % 2, i / 2, 0);
        for (int i = 2; i < 6; i++) g.backpack().place(new ItemStack(Items.IRON_SWORD), i % 2, i / 2, 0);
        for (int i = 9; i < 36; i++) p.m_150109_().m_6836_(i, new ItemStack(Items.STICK));
        mc.m_91152_(new GunRefitScreen());
        assertSame(scope, Game.pickUpGround().get(0).m_41720_(), "no room in vanilla nor the grid: dropped, not lost");
        mc.m_91152_(null);
    }

    @Test
    void partHealthPanel() {
        ServerPlayer p = Game.join();
        // Four damage on the left arm is expected to read 6/10, while the undamaged torso shows
        // 20.
        PartHealthManager.damage(p, BodyPart.ARM_L, 4);
        Game.openScreen();
        Object s = mc.f_91080_;
        mc.moveMouse(Host.layout(s, "xBd") + 8, Host.layout(s, "yBd") + 40);
        List<String> drawn = mc.render().texts();
        assertTrue(drawn.contains("부위 체력"));
        assertTrue(drawn.contains("왼팔 6/10"), drawn.toString());
        assertTrue(drawn.contains("20"), "full torso");
        mc.pressKey(256);

        BlockPos pos = new BlockPos(21, 64, 21);
        // Opened through a barrel, the grid screen shows the container, and the health panel is
        // not drawn.
        Game.host().level.setBlock(pos, Blocks.BARREL);
        Game.host().rightClick(p, pos);
        assertFalse(mc.render().texts().contains("부위 체력"), "no panel beside a container");
        mc.pressKey(256);
    }
}
