/*
 * Exercises the server side of the backpack mod through the paths the game itself uses. The host
 * posts login, logout, pickup, right-click, tick and death events, and grid actions arrive as
 * packets sent through DoxBackpackNet.CHANNEL. Each test reads the resulting state through
 * GridInventoryManager and PlayerGridInventory, and through the vanilla inventory and the chests
 * the grid mirrors. The setup keeps the Host in a field and clears ground items, so later
 * pickUpGround calls return only what the test dropped; config, game-rule and client-flag changes
 * are set back inside the tests that make them.
 */
package com.sybenia.doxbackpack;

import static org.junit.jupiter.api.Assertions.*;

import com.sybenia.doxbackpack.client.GridClientHandler;
import com.sybenia.doxbackpack.grid.BackpackContents;
import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.DoxBackpackItem;
import com.sybenia.doxbackpack.grid.DoxBackpackItems;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxbackpack.network.DoxBackpackNet;
import com.sybenia.doxbackpack.network.GridActionPacket;
import com.sybenia.doxbackpack.network.GridContainerClosePacket;
import com.sybenia.doxbackpack.network.GridOpenPacket;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Game;
import standin.Host;

/** The server's part as the game drives it: events posted by the host, packets through the channel. */
class ServerJobsTest {
    private Host host;

    @BeforeEach
    void start() { host = Game.host(); Game.pickUpGround(); }

    static ItemStack small() { return new ItemStack(DoxBackpackItems.SMALL.get()); }

    @Test
    void loadsItemsTabAndChannel() {
        // The six registered backpack items in order, each with the grid width and height it is
        // expected to report and a stack limit of 1.
        String[] names = { "small", "medium", "large", "xlarge", "military", "giant" };
        int[][] sizes = { { 2, 3 }, { 3, 5 }, { 4, 6 }, { 5, 6 }, { 5, 7 }, { 5, 8 } };
        for (int i = 0; i < 6; i++) {
            Item it = ForgeRegistries.ITEMS.getValue(new ResourceLocation("doxbackpack", "backpack_" + names[i]));
            DoxBackpackItem bp = assertInstanceOf(DoxBackpackItem.class, it);
            assertArrayEquals(sizes[i], new int[] { bp.gridW(), bp.gridH() });
            assertEquals(1, new ItemStack(it).m_41741_());
        }
        CreativeModeTab tab = Registries.f_279569_.getValue(new ResourceLocation("doxbackpack", "backpack"));
        assertEquals("DoxBackpack", tab.getDisplayName().getString());
        assertSame(DoxBackpackItems.MEDIUM.get(), tab.getIconItem().m_41720_());
        // The creative tab is expected to list six distinct items, counted by item rather than by
        // stack.
        assertEquals(6, tab.getDisplayItems().stream().map(ItemStack::m_41720_).distinct().count());
        assertEquals("doxbackpack:main", DoxBackpackNet.CHANNEL.name.toString());
        Game.join();
        // A registered packet sends without failing, while a plain string is rejected with
        // IllegalArgumentException.
        DoxBackpackNet.CHANNEL.sendToServer(new GridContainerClosePacket()); // registered: no failure
        assertThrows(IllegalArgumentException.class, () -> DoxBackpackNet.CHANNEL.sendToServer("not a packet"));
    }

    @Test
    void tooltip() {
        // Built with a null level and the default flag, the tooltip gives the name, the grid size
        // with formatting codes, and a hint line.
        List<String> lines = small().m_41651_(null, TooltipFlag.Default.f_256752_).stream().map(c -> c.getString()).toList();
        assertEquals(List.of("Small Backpack", "§7배낭 그리드 §f2x3", "§8E로 인벤을 열면 자동 장착됩니다"), lines);
    }

    @Test
    void grantOnceConfigAndAbsorb() {
        // The first login under a name grants the grid tag. After the tag is removed and the
        // player relogs, it is not granted again.
        ServerPlayer p = host.login("granted", true);
        assertTrue(p.m_19880_().contains("doxfps_grid"));
        p.m_19880_().remove("doxfps_grid");
        host.logout(p);
        assertFalse(host.login("granted", true).m_19880_().contains("doxfps_grid"), "granted once only");

        // With autoEnableOnJoin off, a new name gets no tag. The finally block restores the
        // setting so that later logins are granted.
        host.writeConfig("doxbackpack-common.toml", "autoEnableOnJoin = false\n");
        try {
            assertFalse(host.login("configured", true).m_19880_().contains("doxfps_grid"));
        } finally {
            host.writeConfig("doxbackpack-common.toml", "autoEnableOnJoin = true\n");
        }

        // Cleared first, so the assert after join proves that the enable packet set it on the
        // client.
        GridClientHandler.enabled = false;
        // Thirteen stacks: a small backpack, a helmet, nine diamonds and ten swords. The backpack
        // is worn and the helmet goes to armor cell 0; the diamonds at (0,0) plus five swords make
        // six backpack placements and four swords fill the pocket, so the last sword is expected
        // at index 21.
        ItemStack[] main = new ItemStack[13];
        for (int i = 3; i < main.length; i++) main[i] = new ItemStack(Items.IRON_SWORD);
        main[0] = small();
        main[1] = new ItemStack(Items.IRON_HELMET);
        main[2] = new ItemStack(Items.DIAMOND, 9);
        ServerPlayer q = Game.join(main);
        assertTrue(GridClientHandler.enabled, "enable packet reached the client");
        PlayerGridInventory g = Game.grid(q);
        assertSame(DoxBackpackItems.SMALL.get(), g.getBackpackItem().m_41720_());
        assertSame(Items.IRON_HELMET, g.getArmor(0).m_41720_());
        assertSame(Items.DIAMOND, g.backpack().at(0, 0).stack.m_41720_());
        assertEquals(6, g.backpack().items().size());
        assertEquals(4, g.pocket().items().size());
        assertTrue(q.m_150109_().m_8020_(9).m_41619_());
        assertSame(Items.IRON_SWORD, q.m_150109_().m_8020_(21).m_41720_(), "what doesn't fit stays");

        // A helmet with Damage 5, unlike the one in the grid's helmet cell, and a chestplate are
        // put straight into f_35975_; the open packet then reconciles them with the grid.
        ItemStack other = new ItemStack(Items.IRON_HELMET);
        other.m_41784_().m_128405_("Damage", 5);
        q.m_150109_().f_35975_.set(3, other);
        q.m_150109_().f_35975_.set(2, new ItemStack(Items.IRON_CHESTPLATE));
        DoxBackpackNet.CHANNEL.sendToServer(new GridOpenPacket());
        // The chestplate fills the empty chest cell and stays the very stack object in f_35975_.
        // With the grid full, the other helmet drops, picked out by its Damage of 5.
        assertSame(Items.IRON_CHESTPLATE, g.getArmor(1).m_41720_(), "a worn piece fills its empty cell");
        assertSame(g.getArmor(1), q.m_150109_().f_35975_.get(2));
        assertEquals(List.of(5), Game.pickUpGround().stream().map(s -> s.m_41783_().m_128451_("Damage")).toList(),
                "a worn piece other than the cell's, with the grid full, drops at the player");
    }

    @Test
    void fourthBackpackRefused() {
        // The first backpack is worn and two more go into the grid, which reaches three. The
        // fourth stays on the ground, and the vanilla inventory takes nothing.
        ServerPlayer p = Game.join(small());
        for (int i = 0; i < 2; i++) host.walkOver(p, Game.drop(small()));
        ItemEntity fourth = Game.drop(small());
        host.walkOver(p, fourth);
        assertFalse(fourth.isRemoved());
        assertEquals(3, GridInventoryManager.countBackpacks(Game.grid(p)));
        assertTrue(p.m_150109_().m_8020_(0).m_41619_() && p.m_150109_().m_8020_(9).m_41619_(), "vanilla took nothing");
    }

    @Test
    void pickupRouting() {
        ServerPlayer p = Game.join();
        ItemEntity bp = Game.drop(small());
        // The walked-over backpack leaves the world and becomes the worn backpack.
        host.walkOver(p, bp);
        assertTrue(bp.isRemoved());
        PlayerGridInventory g = Game.grid(p);
        assertTrue(g.hasBackpack());
        // A helmet goes to the armor cell and is expected at index 3 of f_35975_. A sword goes to
        // equip cell 0 and appears at inventory index 0.
        host.walkOver(p, Game.drop(new ItemStack(Items.IRON_HELMET)));
        assertSame(Items.IRON_HELMET, p.m_150109_().f_35975_.get(3).m_41720_(), "armor cell, shown on the body");
        host.walkOver(p, Game.drop(new ItemStack(Items.IRON_SWORD)));
        assertSame(Items.IRON_SWORD, g.getEquipped(0).m_41720_());
        assertSame(Items.IRON_SWORD, p.m_150109_().m_8020_(0).m_41720_());
        // Ten more swords fill six backpack cells and four pocket cells. A diamond then has no
        // place, so it stays on the ground and none reaches the vanilla inventory.
        for (int i = 0; i < 10; i++) host.walkOver(p, Game.drop(new ItemStack(Items.IRON_SWORD)));
        assertEquals(6, g.backpack().items().size());
        assertEquals(4, g.pocket().items().size());
        ItemEntity noRoom = Game.drop(new ItemStack(Items.DIAMOND));
        host.walkOver(p, noRoom);
        assertFalse(noRoom.isRemoved(), "stays on the ground");
        assertTrue(p.m_150109_().nonEmpty().stream().noneMatch(s -> s.m_41720_() == Items.DIAMOND), "nor in vanilla");
    }

    @Test
    void containerServerSide() {
        BlockPos pos = new BlockPos(5, 64, 5);
        host.level.setBlock(pos, Blocks.CHEST);
        Container chest = (Container) host.level.m_7702_(pos);
        chest.m_6836_(0, new ItemStack(Items.GHAST_TEAR, 3));
        // A second player, logged in with false, sneaks while holding a stick. The right click is
        // left to vanilla and attaches no container.
        ServerPlayer other = host.login("other", false);
        other.m_150109_().m_6836_(0, new ItemStack(Items.STICK));
        other.setShiftKeyDown(true);
        host.tick(20);
        assertFalse(host.rightClick(other, pos), "sneaking with an item keeps vanilla");
        assertFalse(GridInventoryManager.get(other).hasContainer());

        // The grid player's right click attaches the chest as a grid 9 wide, with its 3 ghast
        // tears at (0,0).
        ServerPlayer p = Game.join(small(), new ItemStack(Items.DIAMOND, 5));
        assertTrue(host.rightClick(p, pos));
        PlayerGridInventory g = Game.grid(p);
        assertEquals(9, g.container().width);
        assertEquals(3, g.container().at(0, 0).stack.m_41613_());
        // While the chest is attached to p, the other player's right click is refused even without
        // sneaking.
        other.setShiftKeyDown(false);
        assertFalse(host.rightClick(other, pos), "one player at a time");

        // The packet's move writes through to the chest, putting the diamonds in chest slot 1, and
        // the new state reaches the client's snapshot.
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(2, 0, 0, 9, 4, 1, 0));
        assertSame(Items.DIAMOND, chest.m_8020_(1).m_41720_(), "the move lands in the chest");
        assertTrue(GridClientHandler.snapshot.hasContainer(), "synced to the client");
        // The close packet detaches the container and frees the chest for the other player.
        DoxBackpackNet.CHANNEL.sendToServer(new GridContainerClosePacket());
        assertFalse(g.hasContainer());
        assertTrue(host.rightClick(other, pos), "released on close");

        ServerPlayer q = Game.join();
        host.level.setBlock(pos, Blocks.BARREL);
        ((Container) host.level.m_7702_(pos)).m_6836_(0, new ItemStack(Items.PAPER, 4));
        assertTrue(host.rightClick(q, pos));
        // The barrel is removed while still attached. On close, the container grid's 4 paper land
        // on the ground at the player.
        host.level.removeBlock(pos);
        Game.pickUpGround();
        DoxBackpackNet.CHANNEL.sendToServer(new GridContainerClosePacket());
        assertEquals(List.of("4 minecraft:paper"), Game.pickUpGround().stream().map(Object::toString).toList(),
                "the grid's items drop at the player");

        host.level.setBlock(pos, Blocks.CHEST);
        Container giants = (Container) host.level.m_7702_(pos);
        // Six giant backpacks in a chest: the container grid holds only five. After close, six of
        // the 27 chest slots are still filled, which shows the sixth never left the chest.
        for (int i = 0; i < 6; i++) giants.m_6836_(i, new ItemStack(DoxBackpackItems.GIANT.get()));
        assertTrue(host.rightClick(q, pos));
        assertEquals(5, Game.grid(q).container().items().size(), "the 42-row grid shows five");
        DoxBackpackNet.CHANNEL.sendToServer(new GridContainerClosePacket());
        assertEquals(6, IntStream.range(0, 27).filter(i -> !giants.m_8020_(i).m_41619_()).count(), "the sixth stays in the chest");
    }

    @Test
    void logoutLoginAndDeath() {
        ServerPlayer p = host.login("returning", true);
        // Logout drops the cached grid, so peek returns null, and the next login brings back the 7
        // diamonds at backpack (0,0).
        p.m_150109_().m_6836_(9, small());
        p.m_150109_().m_6836_(10, new ItemStack(Items.DIAMOND, 7));
        host.tick(20);
        host.logout(p);
        assertNull(GridInventoryManager.peek(p.m_20148_()));
        p = host.login("returning", true);
        PlayerGridInventory g = Game.grid(p);
        assertEquals(7, g.backpack().at(0, 0).stack.m_41613_(), "restored");

        // Runs once with keepInventory off and once with it on. Either way, death drops every grid
        // item and the vanilla sword, empties the vanilla inventory, and deletes both the saved
        // dox_grid data and the cached grid.
        for (boolean keep : new boolean[] { false, true }) {
            host.level.m_46469_().set(GameRules.f_46133_, keep);
            p.m_150109_().m_6836_(0, new ItemStack(Items.IRON_SWORD));
            // The helmet is set in the grid and pushed to the vanilla armor, yet only one helmet
            // drops, so the mirrored copy does not drop twice.
            g.setArmor(0, new ItemStack(Items.IRON_HELMET));
            GridInventoryManager.pushArmorToPlayer(p, g);
            g.pocket().place(new ItemStack(Items.PAPER, 2), 0, 0, 0);
            Game.pickUpGround();
            host.kill(p);
            List<String> ground = Game.pickUpGround().stream().map(Object::toString).sorted().toList();
            assertEquals(List.of("1 doxbackpack:backpack_small", "1 minecraft:iron_helmet", "1 minecraft:iron_sword", "2 minecraft:paper"), ground, "keepInventory " + keep);
            assertTrue(p.m_150109_().nonEmpty().isEmpty());
            assertFalse(p.getPersistentData().m_128441_("dox_grid"), "saved grid wiped");
            assertNull(GridInventoryManager.peek(p.m_20148_()));
            // Gives the player a backpack with diamonds again and absorbs it into the fresh grid
            // from get, so the next round starts from the same state.
            p.m_150109_().m_6836_(9, small());
            p.m_150109_().m_6836_(10, new ItemStack(Items.DIAMOND, 7));
            GridInventoryManager.absorbFromVanilla(p, g = GridInventoryManager.get(p));
        }
        // Restores the game rule for later tests.
        host.level.m_46469_().set(GameRules.f_46133_, false);
    }

    @Test
    void actionPacketDropEjectOpenClose() {
        ServerPlayer p = Game.join(new ItemStack(DoxBackpackItems.MEDIUM.get()), small(), new ItemStack(Items.DIAMOND, 3));
        PlayerGridInventory g = Game.grid(p);
        // Action 7 on backpack (0,0) opens the small backpack as window 20. The next packet moves
        // the diamonds from backpack (2,0) to window cell (1,1), and action 8 closes the window
        // and writes its contents into the backpack item.
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(2, 0, 0, 7, 0, 0, 0));
        assertEquals(1, g.openedChain().size());
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(2, 2, 0, 20, 1, 1, 0));
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(0, 0, 0, 8, 0, 0, 0));
        assertTrue(g.openedChain().isEmpty());
        BackpackGrid inner = new BackpackGrid(2, 3);
        BackpackContents.read(g.backpack().at(0, 0).stack.m_41777_(), inner);
        assertEquals(3, inner.at(1, 1).stack.m_41613_(), "closing wrote the window into its item");

        // Action 4 drops the small backpack at (0,0) on the ground, which leaves the backpack grid
        // empty.
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(2, 0, 0, 4, 0, 0, 0));
        assertTrue(g.backpack().items().isEmpty());
        List<ItemStack> dropped = Game.pickUpGround();
        assertSame(DoxBackpackItems.SMALL.get(), dropped.get(0).m_41720_());

        // Action 5 on grid 3 ejects the worn backpack as an item carrying its grid, so the paper
        // placed at (2,4) reads back at that cell.
        g.backpack().place(new ItemStack(Items.PAPER, 5), 2, 4, 0);
        DoxBackpackNet.CHANNEL.sendToServer(new GridActionPacket(3, 0, 0, 5, 0, 0, 0));
        assertFalse(g.hasBackpack());
        ItemStack packed = Game.pickUpGround().get(0);
        BackpackGrid back = new BackpackGrid(3, 5);
        BackpackContents.read(packed, back);
        assertEquals(5, back.at(2, 4).stack.m_41613_(), "ejected packed with its contents");
    }
}
