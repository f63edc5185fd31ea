package com.sybenia.doxbackpack.grid;

import com.tacz.guns.api.item.IAttachment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Refit bridge: while the player refits in the vanilla inventory, attachments stored in
 * the grid (pocket + equipped backpack, including nested backpacks) are moved into the
 * vanilla main inventory. When refitting ends, they are pulled back into the grid.
 */
public final class RefitBridge {
    private RefitBridge() {}

    /** Open for refit: push the equip slots to the hotbar, close any opened backpack, and move attachments into vanilla. */
    public static void mirrorToVanilla(ServerPlayer sp, PlayerGridInventory inv) {
        // The equip slots go to the hotbar and any opened backpack is closed before the grid is
        // walked, so attachments are collected from the grid as it is after these two steps.
        GridInventoryManager.pushEquipToHotbar(sp, inv);
        inv.closeOpened();
        Inventory pinv = sp.m_150109_();
        // Each attachment takes the lowest empty main slot, 9 to 35. The hotbar never receives one
        // here.
        for (ItemStack att : extractAttachments(inv)) {
            int free = firstFreeMain(pinv);
            if (free < 0) {
                // If both vanilla main and the grid refuse the stack, it leaves the player's
                // inventory rather than vanishing.
                if (!GridInventoryManager.insertIntoGrid(inv, att)) sp.m_36176_(att, false); // vanilla full -> back into the grid, else dropped
            } else {
                pinv.m_6836_(free, att);
            }
        }
    }

    /** Refit done: attachments in the hotbar and everything in the main inventory go back into the grid. */
    public static void pullFromVanilla(ServerPlayer sp, PlayerGridInventory inv) {
        Inventory pinv = sp.m_150109_();
        // hotbar: only attachments are taken back
        for (int i = 0; i < 9; i++) {
            ItemStack s = pinv.m_8020_(i);
            if (s == null || s.m_41619_()) continue;
            if (IAttachment.getIAttachmentOrNull(s) != null) {
                if (GridInventoryManager.insertIntoGrid(inv, s)) pinv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        // This runs after attachments are cleared from the hotbar, so only what is left there
        // reaches the equip slots.
        GridInventoryManager.pullHotbarToEquip(sp, inv);
        // A stack the grid refuses stays in its vanilla slot. Nothing is dropped on this path.
        for (int i = 9; i < 36; i++) { // main inventory, not armor
            ItemStack s = pinv.m_8020_(i);
            if (s == null || s.m_41619_()) continue;
            if (GridInventoryManager.insertIntoGrid(inv, s)) {
                pinv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        inv.syncOpenedToItem();
    }

    /** Collect all stored attachments (from pocket + equipped backpack, recursively). */
    private static List<ItemStack> extractAttachments(PlayerGridInventory inv) {
        List<ItemStack> out = new ArrayList<>();
        collect(inv.pocket(), out);
        collect(inv.backpack(), out);
        return out;
    }

    private static void collect(BackpackGrid g, List<ItemStack> out) {
        if (g == null) return;
        // Iterates a copy because g.remove changes g.items() during the loop.
        for (BackpackGrid.Placed p : new ArrayList<>(g.items())) {
            if (IAttachment.getIAttachmentOrNull(p.stack) != null) {
                out.add(p.stack);
                g.remove(p);
            } else if (BackpackSize.isBackpack(p.stack)) {
                // nested backpacks give up their attachments too
                int[] wh = BackpackSize.read(p.stack);
                BackpackGrid inner = new BackpackGrid(wh[0], wh[1]);
                // The nested contents are read from a copy. The backpack stack itself is rewritten
                // only when at least one attachment was taken out.
                BackpackContents.read(p.stack.m_41777_(), inner);
                int before = out.size();
                collect(inner, out);
                if (out.size() != before) BackpackContents.write(p.stack, inner); // store the pruned contents
            }
        }
    }

    private static int firstFreeMain(Inventory pinv) {
        // Returns -1 when slots 9 to 35 are all occupied. Callers treat that as full.
        for (int i = 9; i < 36; i++) if (pinv.m_8020_(i).m_41619_()) return i;
        return -1;
    }
}
