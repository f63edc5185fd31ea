/*
 * Starts a Host, places a chest, logs a player in and fills slots 0 and 9 to 14, then ticks until
 * GridClientHandler.enabled turns on. It prints the grid that GridInventoryManager.peek gives for
 * the player's UUID. It then opens a screen with key 69, saves a frame as a PNG, and clicks at
 * cells found from the screen's layout values. Finally it prints the grid again along with the
 * item entities on the ground.
 */
import com.sybenia.doxbackpack.grid.BackpackGrid;
import com.sybenia.doxbackpack.grid.DoxBackpackItems;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;
import com.sybenia.doxbackpack.client.GridClientHandler;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import standin.Host;

/** Starts the stand-in host with DoxBackpack, logs a player in, and walks through the grid inventory. */
public final class GridExample {
    public static void main(String[] args) {
        Host host = Host.start(Path.of("run"));
        host.level.setBlock(new BlockPos(0, 64, 2), Blocks.CHEST);
        ServerPlayer steve = host.login("Steve", true);
        Inventory inv = steve.m_150109_();
        inv.m_6836_(0, new ItemStack(Items.IRON_SWORD));
        inv.m_6836_(9, new ItemStack(DoxBackpackItems.SMALL.get()));
        inv.m_6836_(10, new ItemStack(Items.IRON_HELMET));
        inv.m_6836_(11, new ItemStack(Items.GHAST_TEAR));
        inv.m_6836_(12, new ItemStack(Items.DIAMOND, 64));
        inv.m_6836_(13, new ItemStack(Items.PAPER, 16));
        inv.m_6836_(14, new ItemStack(Items.DIAMOND, 32));
        // Ticks one at a time until the flag turns on, giving up after 40 ticks; the next line
        // shows which way it ended.
        for (int t = 0; t < 40 && !GridClientHandler.enabled; t++) host.tick(1);
        System.out.println("grid mode on: " + GridClientHandler.enabled);
        print("absorbed grid", GridInventoryManager.peek(steve.m_20148_()));

        Minecraft mc = Minecraft.m_91087_();
        mc.pressKey(69); // E
        System.out.println("E opened: " + mc.f_91080_.getClass().getSimpleName());
        mc.render().save(Path.of("target/grid-screen.png"));
        System.out.println("screen drawn to target/grid-screen.png");

        Object s = mc.f_91080_;
        int bx = Host.layout(s, "x0b"), by = Host.layout(s, "yB"), px = Host.layout(s, "x0pk"), py = Host.layout(s, "yPk");
        // With 18-pixel cells, bx+27, by+45 is the middle of the cell in column 1, row 2 counted
        // from 0; moveMouse only stores the point.
        mc.moveMouse(bx + 18 + 9, by + 2 * 18 + 9); // the paper in the backpack
        // pressKey draws a frame at the stored mouse point before the screen gets the key, and
        // passes no coordinates itself.
        mc.pressKey(81); // Q drops it
        // px+9, py+9 is the middle of the first pocket cell, at the pocket's left and top edges.
        mc.click(px + 9, py + 9, 0); // pick the diamonds in the pocket
        mc.click(bx + 18 + 9, by + 2 * 18 + 9, 0); // place them where the paper was
        print("after dropping the paper and moving the pocket's diamonds into the backpack", GridInventoryManager.peek(steve.m_20148_()));
        System.out.println("on the ground: " + host.level.itemEntities().stream().map(e -> e.m_32055_().toString()).toList());
    }

    private static void print(String title, PlayerGridInventory g) {
        System.out.println("== " + title);
        StringBuilder eq = new StringBuilder("equip row:");
        // Always nine equip slots, 0 to 8; a stack whose m_41619_ is true prints as a dash.
        for (int i = 0; i < 9; i++) eq.append(" [").append(i).append("] ").append(g.getEquipped(i).m_41619_() ? "-" : g.getEquipped(i));
        System.out.println(eq);
        System.out.println("armor: head " + g.getArmor(0) + ", chest " + g.getArmor(1));
        printGrid("pocket 2x2", g.pocket());
        if (g.hasBackpack()) printGrid("backpack " + g.getBackpackItem() + " " + g.backpack().width + "x" + g.backpack().height, g.backpack());
    }

    private static void printGrid(String title, BackpackGrid grid) {
        System.out.println(title + ":");
        for (BackpackGrid.Placed p : grid.items())
            System.out.println("  " + p.stack + " at (" + p.x + "," + p.y + ") size " + p.size().w() + "x" + p.size().h() + (p.rot != 0 ? " rotated" : ""));
    }
}
