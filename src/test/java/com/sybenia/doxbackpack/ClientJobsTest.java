/*
 * Drives the grid inventory screen the way a player would, with pointer moves, clicks, drags and
 * key presses on the Minecraft instance from Game, and then checks the server-side
 * PlayerGridInventory those inputs changed. Each test first calls joinAndOpen, which joins a
 * player holding the given main-inventory stacks, fills the p and g fields the assertions read,
 * and opens the screen. The pocket and pack helpers turn a grid cell into the int pair that
 * Game.click and mc.moveMouse take. The setup clears items lying on the ground, so drop checks see
 * only what the current test dropped.
 */
package com.sybenia.doxbackpack;

import static org.junit.jupiter.api.Assertions.*;

import com.sybenia.doxbackpack.client.GridClientHandler;
import com.sybenia.doxbackpack.client.GridInventoryScreen;
import com.sybenia.doxbackpack.grid.BackpackContents;
import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.DoxBackpackItems;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Host;

/** The client's part, driven with keys and clicks; the server's grid checked after. */
class ClientJobsTest {
    private Minecraft mc;
    private ServerPlayer p;
    private PlayerGridInventory g;

    @BeforeEach
    void start() { Game.host(); Game.pickUpGround(); mc = Game.mc(); }

    /**
     * Must run before anything reads p, g or the open screen. When a test calls it a second time,
     * it replaces both fields with a new player and grid.
     */
    void joinAndOpen(ItemStack... main) {
        p = Game.join(main);
        g = Game.grid(p);
        Game.openScreen();
    }

    /**
     * Both helpers pass Game.at a pair of layout keys and a cell, and the int pair it returns is
     * used as the pointer's x and y.
     */
    static int[] pocket(int x, int y) { return Game.at("x0pk", "yPk", x, y); }
    static int[] pack(int x, int y) { return Game.at("x0b", "yB", x, y); }

    @Test
    void disablingClosesTheScreen() {
        joinAndOpen(new ItemStack(Items.DIAMOND));
        assertInstanceOf(GridInventoryScreen.class, mc.f_91080_);
        // The grid tag is removed on the server, and after ten ticks the client must have turned
        // grid mode off and dropped the open screen.
        p.m_19880_().remove("doxfps_grid");
        Game.host().tick(10);
        assertFalse(GridClientHandler.enabled);
        assertNull(mc.f_91080_);
    }

    @Test
    void eOpensTheGridScreenWithTheAbsorbedGrid() {
        joinAndOpen(new ItemStack(DoxBackpackItems.SMALL.get()), new ItemStack(Items.DIAMOND, 4));
        assertInstanceOf(GridInventoryScreen.class, mc.f_91080_);
        // With a small 2x3 backpack and four diamonds, the header text is expected to carry 2x3
        // and 1/6, and hovering the diamond at backpack (0,0) shows its 1x1 size.
        int[] d = pack(0, 0);
        mc.moveMouse(d[0], d[1]);
        List<String> drawn = mc.render().texts();
        assertTrue(drawn.contains("배낭 2x3 (1/6)"), drawn.toString());
        assertTrue(drawn.contains("크기 1x1"), "hover tooltip with the size");
        mc.pressKey(69);
        assertNull(mc.f_91080_, "E closes it");

        // Joining again with nothing shows the no-backpack notice. With grid mode then switched
        // off on the client, key 69 opens the vanilla InventoryScreen instead.
        joinAndOpen();
        assertTrue(mc.render().texts().contains("배낭 없음 — 배낭 아이템을 배낭칸에 놓으세요"));
        mc.pressKey(256);
        GridClientHandler.enabled = false;
        mc.pressKey(69);
        assertInstanceOf(InventoryScreen.class, mc.f_91080_, "grid mode off: vanilla inventory");
        mc.pressKey(256);
    }

    @Test
    void clicksMoveRotateAndRefuse() {
        joinAndOpen(new ItemStack(DoxBackpackItems.MEDIUM.get()), new ItemStack(DoxBackpackItems.SMALL.get()),
                new ItemStack(Items.IRON_SWORD));
        // Picks up the small backpack from (0,0), turns it, and drops it at (0,3). Turned 90
        // degrees, its 2x3 becomes 3x2 over columns 0 to 2 and rows 3 to 4, so cell (2,4) holds it
        // and (0,0) is free.
        Game.click(pack(0, 0), 0);
        mc.pressKey(82); // R
        Game.click(pack(0, 3), 0);
        assertEquals(90, g.backpack().at(2, 4).rot, "moved and turned");
        assertNull(g.backpack().at(0, 0));

        int[] sword = pack(2, 0);
        Game.click(sword, 0);
        // Aims 9 pixels into the cell at xWp, and 22 plus 9 pixels below yWp; 9 is the middle of
        // an 18-pixel cell, the size the window offsets below use. The sword dropped there is
        // refused and stays at backpack (2,0).
        int[] primary = { Host.layout(mc.f_91080_, "xWp") + 9, Host.layout(mc.f_91080_, "yWp") + 22 + 9 };
        Game.click(primary, 0);
        assertSame(Items.IRON_SWORD, g.backpack().at(2, 0).stack.m_41720_(), "a wrong equip cell leaves it");
        // Picked up again, the sword goes to pocket (1,1) by press, drag and release rather than
        // by two clicks.
        Game.click(sword, 0);
        mc.drag(pocket(1, 1)[0], pocket(1, 1)[1], 0);
        mc.release(pocket(1, 1)[0], pocket(1, 1)[1], 0);
        assertSame(Items.IRON_SWORD, g.pocket().at(1, 1).stack.m_41720_(), "drag and release");
    }

    @Test
    void splitAndAmountBox() {
        joinAndOpen(new ItemStack(DoxBackpackItems.MEDIUM.get()), new ItemStack(Items.DIAMOND, 40));
        // Button 1 on a stack of 40 picks up half, so 20 land at (1,0) and 20 stay at (0,0).
        Game.click(pack(0, 0), 1);
        Game.click(pack(1, 0), 0);
        assertEquals(20, g.backpack().at(1, 0).stack.m_41613_(), "right click takes half");

        // Button 2 opens the amount box. Typing 7 and pressing 257 takes 7 of the remaining 20,
        // which leaves 13 at (0,0).
        Game.click(pack(0, 0), 2);
        mc.typeChar('7');
        mc.pressKey(257);
        Game.click(pack(2, 0), 0);
        assertEquals(7, g.backpack().at(2, 0).stack.m_41613_());
        assertEquals(13, g.backpack().at(0, 0).stack.m_41613_());

        // Pressing 256 with the box open leaves nothing held, so the next click at (0,1) places
        // nothing.
        Game.click(pack(0, 0), 2);
        mc.pressKey(256);
        Game.click(pack(0, 1), 0);
        assertNull(g.backpack().at(0, 1), "Esc cancels");

        // Text that is not a number takes the whole stack, so all 13 move to (0,1) and (0,0)
        // empties.
        Game.click(pack(0, 0), 2);
        mc.typeChar('x');
        mc.pressKey(257);
        Game.click(pack(0, 1), 0);
        assertEquals(13, g.backpack().at(0, 1).stack.m_41613_(), "not a number takes all");
        assertNull(g.backpack().at(0, 0));
    }

    @Test
    void dropAndEject() {
        joinAndOpen(new ItemStack(DoxBackpackItems.MEDIUM.get()), new ItemStack(Items.PAPER, 3), new ItemStack(Items.DIAMOND, 40));
        int[] paper = pack(0, 0);
        // Key 81 with the pointer over the paper sends the whole stack of 3 to the ground.
        mc.moveMouse(paper[0], paper[1]);
        mc.pressKey(81);
        assertNull(g.backpack().at(0, 0));
        assertEquals("3 minecraft:paper", Game.pickUpGround().get(0).toString());
        // After a right-click split, only the 20 held diamonds drop, and the 20 left in the cell
        // stay.
        Game.click(pack(1, 0), 1);
        mc.pressKey(81);
        assertEquals("20 minecraft:diamond", Game.pickUpGround().get(0).toString(), "only the split part drops");
        assertEquals(20, g.backpack().at(1, 0).stack.m_41613_());
        // Puts two diamonds at backpack (1,1), then clicks 9 pixels into the backpack slot at xBp
        // and yBp. The ejected item carries the grid, which is read back into a 3x5 to find the
        // diamonds.
        g.backpack().place(new ItemStack(Items.DIAMOND, 2), 1, 1, 0);
        Game.click(new int[] { Host.layout(mc.f_91080_, "xBp") + 9, Host.layout(mc.f_91080_, "yBp") + 9 }, 0);
        assertFalse(g.hasBackpack());
        ItemStack packed = Game.pickUpGround().get(0);
        BackpackGrid back = new BackpackGrid(3, 5);
        BackpackContents.read(packed, back);
        assertEquals(2, back.at(1, 1).stack.m_41613_());
    }

    @Test
    void nestedWindow() {
        joinAndOpen(new ItemStack(DoxBackpackItems.MEDIUM.get()), new ItemStack(DoxBackpackItems.SMALL.get()),
                new ItemStack(Items.DIAMOND, 5));
        // Button 1 on the small backpack at (0,0) opens it as a window rather than splitting it.
        Game.click(pack(0, 0), 1);
        assertEquals(1, g.openedChain().size());
        mc.render();
        // The window starts one 18-pixel cell to the right of the 3-cell-wide medium grid, level
        // with its top. Its cell (1,2) therefore sits at wx plus 18 plus 9, and wy plus 2 times 18
        // plus 9.
        int wx = Host.layout(mc.f_91080_, "x0b") + 3 * 18 + 18, wy = Host.layout(mc.f_91080_, "yB");
        Game.click(pack(2, 0), 0);
        Game.click(new int[] { wx + 18 + 9, wy + 2 * 18 + 9 }, 0);
        assertEquals(5, g.openedChain().get(0).grid.at(1, 2).stack.m_41613_());
        // The window's change is also written into the small backpack's own item, which is read
        // back here into a 2x3 grid.
        BackpackGrid inner = new BackpackGrid(2, 3);
        BackpackContents.read(g.backpack().at(0, 0).stack.m_41777_(), inner);
        assertEquals(5, inner.at(1, 2).stack.m_41613_(), "written into the backpack's item");
        mc.pressKey(256);
        assertTrue(g.openedChain().isEmpty(), "closing the screen closes the window");
    }

    @Test
    void containerOpensTheScreenAndClosingWritesBack() {
        BlockPos pos = new BlockPos(9, 64, 9);
        Game.host().level.setBlock(pos, Blocks.CHEST);
        Container chest = (Container) Game.host().level.m_7702_(pos);
        p = Game.join(new ItemStack(DoxBackpackItems.MEDIUM.get()), new ItemStack(Items.DIAMOND, 6));
        g = Game.grid(p);
        assertNull(mc.f_91080_);
        // Right-clicking the chest opens the grid screen on the client, with the chest attached as
        // a container grid.
        Game.host().rightClick(p, pos);
        assertInstanceOf(GridInventoryScreen.class, mc.f_91080_);
        // Moves the six diamonds from backpack (0,0) to container cell (3,2). Closing with 256
        // detaches the container and writes its grid back, which lands them in chest slot 0.
        Game.click(pack(0, 0), 0);
        Game.click(Game.at("xC", "yC", 3, 2), 0);
        mc.pressKey(256);
        assertFalse(g.hasContainer());
        assertEquals("6 minecraft:diamond", chest.m_8020_(0).toString());
    }
}
