package standin;

import com.sybenia.doxbackpack.client.GridClientHandler;
import com.sybenia.doxbackpack.grid.GridInventoryManager;
import com.sybenia.doxbackpack.grid.PlayerGridInventory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/** Test helper: one host for the whole test run, players joined as the game joins them. */
public final class Game {
    /**
     * Only grows, so every join in a run gets a new name: player1, player2, and so on.
     */
    private static int players;

    private Game() {}

    public static Host host() {
        try {
            return Host.start(Files.createTempDirectory("doxhost"));
        } catch (IOException e) {
            // Unchecked so that tests can call host() without a throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** A new player at the client, main-inventory slots 9.. holding the stacks, ticked until grid mode is on. */
    public static ServerPlayer join(ItemStack... main) {
        ServerPlayer p = host().login("player" + (++players), true);
        // Stack i goes to slot 9 + i, after hotbar slots 0 to 8, so the fourth stack lands in slot
        // 12.
        for (int i = 0; i < main.length; i++) p.m_150109_().m_6836_(9 + i, main[i]);
        host().tick(20);
        return p;
    }

    public static PlayerGridInventory grid(ServerPlayer p) { return GridInventoryManager.peek(p.m_20148_()); }

    public static Minecraft mc() { return Minecraft.m_91087_(); }

    /** Opens the grid screen with E. */
    public static void openScreen() { mc().pressKey(69); }

    /** Screen coordinates of the centre of cell (cx, cy) of a grid drawn at the screen's fields x and y. */
    public static int[] at(String x, String y, int cx, int cy) {
        Object s = mc().f_91080_;
        // Cells are 18 pixels wide and tall, and +9 reaches the centre. Cell (2, 1) at x 100, y 50
        // gives (145, 77).
        return new int[] { Host.layout(s, x) + cx * 18 + 9, Host.layout(s, y) + cy * 18 + 9 };
    }

    public static void click(int[] xy, int button) { mc().click(xy[0], xy[1], button); }

    public static boolean clientEnabled() { return GridClientHandler.enabled; }

    /** An item lying in the world. */
    public static ItemEntity drop(ItemStack s) {
        ItemEntity e = new ItemEntity(host().level, s);
        host().level.addFreshEntity(e);
        return e;
    }

    /** Takes everything off the ground and returns it. */
    public static List<ItemStack> pickUpGround() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemEntity e : host().level.itemEntities()) {
            out.add(e.m_32055_());
            // Each entity is removed once its stack is taken, so the next call sees only newer
            // drops.
            e.m_146870_();
        }
        return out;
    }
}
