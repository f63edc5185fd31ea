package com.sybenia.doxbackpack.grid;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Player-id -> PlayerGridInventory store + migration (vanilla absorb/push)
 * and persistence into the player's persistent NBT.
 */
public final class GridInventoryManager {

    /** Grid mode tag. Opt in via command: /tag @s add doxfps_grid. */
    public static final String ENABLE_TAG = "doxfps_grid";
    public static boolean isEnabled(Player player) {
        // A null player counts as not enabled, so get(null) returns null without touching the
        // store.
        return player != null && player.m_19880_().contains(ENABLE_TAG);
    }

    /** Max backpacks the player may carry: on body + in pocket + in backpack,
     *  recursively counting backpacks nested inside held backpacks. */
    public static final int MAX_BACKPACKS = 3;

    private GridInventoryManager() {}

    private static final Map<UUID, PlayerGridInventory> INV = new HashMap<>();

    /** The player's grid store — null when grid mode is off. */
    public static PlayerGridInventory get(Player player) {
        if (!isEnabled(player)) return null;
        // Keyed by player id. The first call for an enabled player creates an empty store, and it
        // stays in memory until clear() removes it.
        return INV.computeIfAbsent(player.m_20148_(), k -> new PlayerGridInventory());
    }

    /** Collect the player's vanilla inventory into the grid: the first
     *  backpack found into the backpack slot, armor into the grid armor
     *  slots, and main-inventory items into the grid where they fit.
     *  Whatever doesn't fit stays in the vanilla inventory. */
    public static void absorbFromVanilla(Player p, PlayerGridInventory inv) {
        Inventory pinv = p.m_150109_();

        // Backpack: first one found goes to the backpack slot; the rest go
        // through insertIntoGrid, which refuses carrying more than 3.
        if (!inv.hasBackpack()) {
            // This scans all 36 slots, hotbar included. The armor and item loops below start at 9,
            // which leaves slots 0-8 to the equipped-row mirror.
            for (int i = 0; i < 36; i++) {
                ItemStack s = pinv.m_8020_(i);
                if (BackpackSize.isBackpack(s)) {
                    inv.equipBackpack(s);
                    pinv.m_6836_(i, ItemStack.f_41583_);
                    break;
                }
            }
        }
        // Vanilla paper-doll gear -> the grid armor slots, only when both grid
        // armor slots are still empty.
        if (inv.getArmor(0).m_41619_() && inv.getArmor(1).m_41619_()) {
            pullPlayerArmorToGrid(p, inv); // wholesale paper-doll import
        }
        // A worn piece the grid doesn't hold: into its empty grid armor slot,
        // else into the grid, else dropped at the player; never overwritten.
        for (int a = 0; a < PlayerGridInventory.ARMOR_SLOTS; a++) {
            // Grid cell a maps to paper-doll index 3 - a: cell 0 (head) is index 3 and cell 1
            // (chest) is index 2.
            ItemStack worn = pinv.f_35975_.get(3 - a);
            // Skips when nothing is worn or the grid cell already holds a matching stack, so the
            // same piece is never imported twice.
            if (worn.m_41619_() || ItemStack.m_150942_(worn, inv.getArmor(a))) continue;
            if (inv.getArmor(a).m_41619_()) inv.setArmor(a, worn.m_41777_());
            else if (!insertIntoGrid(inv, worn)) p.m_36176_(worn, false);
        }
        // Armor in plain inventory slots -> the matching grid armor slot.
        for (int i = 9; i < 36; i++) {
            // Only the first matching piece fills each empty cell; after that the cell is occupied
            // and later pieces of that type stay for the next loop.
            ItemStack s = pinv.m_8020_(i);
            if (s == null || s.m_41619_()) continue;
            int as = GridOps.armorSlotOf(s);
            if (as >= 0 && inv.getArmor(as).m_41619_()) {
                inv.setArmor(as, s.m_41777_());
                pinv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // Remaining main-inventory items go into the grid; what doesn't fit
        // stays in the vanilla inventory.
        for (int i = 9; i < 36; i++) {
            ItemStack s = pinv.m_8020_(i);
            // A vanilla slot is cleared only when the grid accepted the stack, so a refused or
            // full insert loses nothing.
            if (s != null && !s.m_41619_() && insertIntoGrid(inv, s)) {
                pinv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // Show the imported armor piece on the vanilla paper-doll too.
        pushArmorToPlayer(p, inv);
    }

    /** Sync open container levels into their items, then count backpacks from
     *  all reachable sources: the on-body backpack, the pocket, the backpack
     *  grid, and (recursively) backpacks inside backpacks. */
    public static int countBackpacks(PlayerGridInventory inv) {
        // Synced first so backpacks just placed in opened levels are seen in their item data
        // before counting.
        inv.syncOpenedToItem();
        int n = inv.hasBackpack() ? 1 : 0;
        n += countInGrid(inv.pocket());
        n += countInGrid(inv.backpack());
        return n;
    }

    private static int countInGrid(BackpackGrid g) {
        if (g == null) return 0;
        int n = 0;
        for (BackpackGrid.Placed p : g.items()) {
            // Each backpack counts once, plus everything inside it, at any depth.
            if (!BackpackSize.isBackpack(p.stack)) continue;
            n++;
            int[] wh = BackpackSize.read(p.stack);
            // A fresh grid per backpack is only counted; nothing is written back to the stack.
            BackpackGrid inner = new BackpackGrid(wh[0], wh[1]);
            BackpackContents.read(p.stack.m_41777_(), inner);
            n += countInGrid(inner);
        }
        return n;
    }

    /** Place a stack into the backpack, the pocket, the opened levels, then
     *  backpacks nested in the backpack or pocket. False if it doesn't fit
     *  anywhere, or if it is a backpack and the player already carries
     *  MAX_BACKPACKS. */
    public static boolean insertIntoGrid(PlayerGridInventory inv, ItemStack s) {
        // The limit applies only to backpack stacks. With 3 already carried, a fourth is refused
        // before any grid is tried.
        if (BackpackSize.isBackpack(s) && countBackpacks(inv) >= MAX_BACKPACKS) return false;
        // Fill the backpack first.
        BackpackGrid bg = inv.backpack();
        if (bg != null && bg.insert(s) != null) return true;
        // Then the pocket.
        if (inv.pocket().insert(s) != null) return true;
        // Then the opened chain.
        for (PlayerGridInventory.OpenedLevel lv : inv.openedChain()) {
            // The opened level changed, so it is synced back into its item right away.
            if (lv.grid.insert(s) != null) { inv.syncOpenedToItem(); return true; }
        }
        // Last resort: nested backpacks inside the backpack and the pocket.
        return insertIntoNested(bg, s) || insertIntoNested(inv.pocket(), s);
    }

    private static boolean insertIntoNested(BackpackGrid grid, ItemStack s) {
        if (grid == null) return false;
        for (BackpackGrid.Placed p : grid.items()) {
            if (!BackpackSize.isBackpack(p.stack)) continue;
            int[] wh = BackpackSize.read(p.stack);
            BackpackGrid inner = new BackpackGrid(wh[0], wh[1]);
            BackpackContents.read(p.stack.m_41777_(), inner);
            // The nested call writes its own change into the inner grid, and this write puts that
            // grid back into the outer stack. A deep insert therefore reaches the top-level
            // backpack.
            if (inner.insert(s) != null || insertIntoNested(inner, s)) {
                BackpackContents.write(p.stack, inner);
                return true;
            }
        }
        return false;
    }

    /** Read-only lookup. */
    public static PlayerGridInventory peek(UUID id) { return INV.get(id); }

    /** Drop a player's in-memory state. */
    public static void clear(UUID id) { INV.remove(id); }

    /** Open-container registry: which player currently has each container
     *  open. Identity-keyed so equal containers stay distinct. */
    private static final Map<Container, UUID> OPEN_CONTAINERS =
            new IdentityHashMap<>();

    public static boolean claimContainer(Container c, UUID id) {
        if (c == null || id == null) return false;
        UUID cur = OPEN_CONTAINERS.get(c);
        // Claiming again with the same id succeeds. Null arguments and a container held by another
        // player return false.
        if (cur != null && !cur.equals(id)) return false; // someone else holds it open
        OPEN_CONTAINERS.put(c, id);
        return true;
    }
    public static void releaseContainer(Container c) {
        if (c != null) OPEN_CONTAINERS.remove(c);
    }

    private static final String PERSIST_KEY = "dox_grid";

    /** Serialize a player's grid into their persistent NBT. */
    public static void saveTo(Player p) {
        PlayerGridInventory inv = INV.get(p.m_20148_());
        // Without in-memory state nothing is written, so any earlier persisted grid stays.
        if (inv != null) p.getPersistentData().m_128365_(PERSIST_KEY, GridSerializer.write(inv));
    }

    /** Restore a player's grid from their persistent NBT, if present. */
    public static void loadFrom(Player p) {
        CompoundTag d = p.getPersistentData();
        // An absent key leaves the in-memory state untouched. A present key replaces it.
        if (d.m_128441_(PERSIST_KEY)) INV.put(p.m_20148_(), GridSerializer.read(d.m_128469_(PERSIST_KEY)));
    }

    /** Wipe persisted grid state. */
    public static void wipePersist(Player p) { p.getPersistentData().m_128473_(PERSIST_KEY); }

    /** Hotbar slots mirrored by the equipped row. */
    private static final int HOTBAR = 9;

    /** Pull the player's hotbar into the equipped row. */
    public static void pullHotbarToEquip(Player p, PlayerGridInventory inv) {
        for (int i = 0; i < HOTBAR; i++) inv.setEquipped(i, p.m_150109_().m_8020_(i).m_41777_());
    }

    /** Push the equipped row to the hotbar. */
    public static void pushEquipToHotbar(Player p, PlayerGridInventory inv) {
        for (int i = 0; i < HOTBAR; i++) p.m_150109_().m_6836_(i, inv.getEquipped(i));
    }

    /** Show our armor on the vanilla paper-doll. */
    public static void pushArmorToPlayer(Player p, PlayerGridInventory inv) {
        var pinv = p.m_150109_();
        pinv.f_35975_.set(3, inv.getArmor(0)); // head
        pinv.f_35975_.set(2, inv.getArmor(1)); // chest
    }

    /** Import a player's vanilla paper-doll gear into the grid armor slots
     *  (overwrites). */
    public static void pullPlayerArmorToGrid(Player p, PlayerGridInventory inv) {
        var pinv = p.m_150109_();
        inv.setArmor(0, pinv.f_35975_.get(3).m_41777_());
        inv.setArmor(1, pinv.f_35975_.get(2).m_41777_());
    }
}
