/*
 * Forge event handlers that tie each player's grid inventory to server play. Player ticks watch
 * for grid-enable changes, and login grants grid mode once and then loads saved state. Logout and
 * death write any open container back before saving or wiping state. Item pickups are routed into
 * the backpack, armor, equip or grid slots, and right-clicks on chests and barrels open them as a
 * grid. Pickup routing and container opening send the player a GridSyncPacket of the serialized
 * grid, while enable changes go out as a GridEnablePacket; LAST_ENABLED is the one shared map,
 * keyed by player UUID.
 */
package com.sybenia.doxbackpack.grid;

import com.sybenia.doxbackpack.DoxBackpackConfig;
import com.sybenia.doxbackpack.network.DoxBackpackNet;
import com.sybenia.doxbackpack.network.GridEnablePacket;
import com.sybenia.doxbackpack.network.GridSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side auto-enable, pickup routing, container opening and death-drop logic.
 */
@Mod.EventBusSubscriber(modid = "doxbackpack")
public final class GridServerEvents {
    /**
     * Last enable state sent to each player. A missing entry forces a send on the next checked
     * tick, and logout removes the entry so that a rejoin sends again.
     */
    private static final Map<UUID, Boolean> LAST_ENABLED = new HashMap<>();

    // Every 10 ticks, tell the client when the grid-enabled state changes; absorb the vanilla inventory on enable.
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase for server players is handled, so each tick is counted once on the
        // server.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;
        if ((sp.f_19797_ % 10) != 0) return; // throttle
        boolean en = GridInventoryManager.isEnabled(sp);
        Boolean prev = LAST_ENABLED.get(sp.m_20148_());
        // prev is null on the first check after login, so the current state is always sent once;
        // after that, only a change triggers the absorb and the packet.
        if (prev == null || prev != en) {
            LAST_ENABLED.put(sp.m_20148_(), en);
            if (en) {
                PlayerGridInventory inv = GridInventoryManager.get(sp);
                // Absorbing runs only on a transition to enabled, so the vanilla inventory is
                // pulled into the grid once per enable rather than every 10 ticks.
                GridInventoryManager.absorbFromVanilla(sp, inv);
            }
            DoxBackpackNet.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new GridEnablePacket(en));
        }
    }

    // Auto-enable grid mode on join, once per player.
    private static final String GRANTED_KEY = "doxbackpack_granted";

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // The grant flag lives in a PlayerPersisted compound inside the persistent data. Once set,
        // it stops the enable tag from being added again on later logins, even if the tag was
        // removed.
        if (DoxBackpackConfig.autoEnableOnJoin()
                && e.getEntity() instanceof ServerPlayer sp) {
            CompoundTag data = sp.getPersistentData();
            CompoundTag persisted = data.m_128469_("PlayerPersisted");
            if (!persisted.m_128471_(GRANTED_KEY)) {
                if (!sp.m_19880_().contains(GridInventoryManager.ENABLE_TAG)) {
                    sp.m_20049_(GridInventoryManager.ENABLE_TAG);
                }
                persisted.m_128379_(GRANTED_KEY, true);
                data.m_128365_("PlayerPersisted", persisted);
            }
        }

        // Grid state is loaded for every joining player, whether or not auto-enable applied.
        GridInventoryManager.loadFrom(e.getEntity());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent e) {
        // Write the open container back; whatever does not fit is dropped by the player.
        PlayerGridInventory inv = GridInventoryManager.peek(e.getEntity().m_20148_());
        if (inv != null && inv.hasContainer()) {
            for (ItemStack s : inv.flushContainer(e.getEntity()))
                if (!s.m_41619_()) e.getEntity().m_36176_(s, false);
            // The claim is released before closeContainer clears the reference, because
            // openContainerRef returns null afterwards.
            GridInventoryManager.releaseContainer(inv.openContainerRef());
            inv.closeContainer();
        }
        // Saving comes after the container is closed, so the inventory is saved with no container
        // open. The cached grid and the enable entry are removed only after the save.
        GridInventoryManager.saveTo(e.getEntity());
        UUID id = e.getEntity().m_20148_();
        LAST_ENABLED.remove(id);
        GridInventoryManager.clear(id);
    }

    @SubscribeEvent
    public static void onPickup(EntityItemPickupEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        // Routing order is backpack slot, empty armor slot, empty equip slot by category, then the
        // grid. The first that accepts the stack consumes the pickup.
        PlayerGridInventory inv = GridInventoryManager.get(sp);
        // Without a grid inventory, the event is left uncanceled.
        if (inv == null) return;
        ItemStack s = e.getItem().m_32055_();
        if (s.m_41619_()) return;

        // Equip a backpack only when none is worn and fewer than 3 are carried.
        if (BackpackSize.isBackpack(s) && !inv.hasBackpack()
                && GridInventoryManager.countBackpacks(inv) < GridInventoryManager.MAX_BACKPACKS) {
            inv.equipBackpack(s);
            consumePickup(e, sp);
            return;
        }

        // Armor goes into its empty armor slot.
        int as = GridOps.armorSlotOf(s);
        // armorSlotOf gives a negative index for non-armor. Armor whose grid slot is already
        // filled falls through to the equip and grid checks.
        if (as >= 0 && inv.getArmor(as).m_41619_()) {
            inv.setArmor(as, s.m_41777_());
            GridInventoryManager.pushArmorToPlayer(sp, inv);
            consumePickup(e, sp);
            return;
        }

        // For example, a PRIMARY item with slot 1 filled and slot 2 empty lands in 2. UTILITY
        // never matches here, so it goes to the grid.
        int slot = emptyEquipSlot(inv, ItemCategory.of(s));
        if (slot >= 0) {
            inv.setEquipped(slot, s.m_41777_());
            GridInventoryManager.pushEquipToHotbar(sp, inv);
            consumePickup(e, sp);
            return;
        }

        // A failed insert cancels the event without consuming the item, so the item entity stays
        // in the world and is not picked up.
        if (GridInventoryManager.insertIntoGrid(inv, s)) {
            consumePickup(e, sp);
        } else {
            e.setCanceled(true); // no room in the grid
        }
    }

    @SubscribeEvent
    public static void onContainerRightClick(PlayerInteractEvent.RightClickBlock e) {
        if (e.getLevel().f_46443_) return;
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        PlayerGridInventory inv = GridInventoryManager.get(sp);
        // Only one container can be open per player, so a right-click while one is open falls
        // through to normal interaction.
        if (inv == null || inv.hasContainer()) return;
        // Guns keep their own right-click.
        if (BackpackTacz.LOADED && BackpackGunSize.isGun(e.getItemStack())) return;
        // Sneaking with an item in hand keeps the vanilla interaction.
        if (sp.m_6144_() && !e.getItemStack().m_41619_()) return;
        Container c = resolveContainer(sp.m_284548_(), e.getPos());
        // This is the same validity check that flushContainer uses before writing back; containers
        // that fail it are left to vanilla.
        if (c == null || !c.m_6542_(sp)) return;
        // One occupant per container at a time.
        if (!GridInventoryManager.claimContainer(c, sp.m_20148_())) return;
        // Canceling with SUCCESS replaces the normal block interaction. In this class, the claim
        // is released on logout and on death.
        e.setCanceled(true);
        e.setCancellationResult(InteractionResult.SUCCESS);
        inv.openContainerGrid(c);
        DoxBackpackNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new GridSyncPacket(GridSerializer.write(inv)));
    }

    /** Container of a chest (including double chests) or barrel at pos; null otherwise. */
    private static Container resolveContainer(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock cb)
            return ChestBlock.m_51511_(cb, state, level, pos, false);
        if (state.m_60734_() instanceof BarrelBlock) {
            BlockEntity be = level.m_7702_(pos);
            // A barrel whose block entity is not a Container yields null.
            if (be instanceof Container c) return c;
        }
        return null;
    }

    /** First empty equip slot for the category: melee 0, primary 1 or 2, secondary 3; else -1. */
    private static int emptyEquipSlot(PlayerGridInventory inv, ItemCategory cat) {
        if (cat == ItemCategory.MELEE) {
            if (inv.getEquipped(0).m_41619_()) return 0;
        } else if (cat == ItemCategory.PRIMARY) {
            if (inv.getEquipped(1).m_41619_()) return 1;
            if (inv.getEquipped(2).m_41619_()) return 2;
        } else if (cat == ItemCategory.SECONDARY) {
            if (inv.getEquipped(3).m_41619_()) return 3;
        }
        return -1;
    }

    private static void consumePickup(EntityItemPickupEvent e, ServerPlayer sp) {
        // Removing the item entity and canceling the event leaves the stack only in the grid, so
        // the normal pickup does not also add it.
        sp.m_7938_(e.getItem(), 1);
        e.getItem().m_146870_();
        e.setCanceled(true);
        // Push the updated grid state to the client.
        PlayerGridInventory inv = GridInventoryManager.peek(sp.m_20148_());
        // If no grid is cached, nothing is sent.
        if (inv != null) {
            DoxBackpackNet.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> sp),
                    new GridSyncPacket(GridSerializer.write(inv)));
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer sp)) return;
        PlayerGridInventory inv = GridInventoryManager.peek(sp.m_20148_());
        if (inv == null) return; // grid never engaged → do not take over

        // Write the open container back first; overflow is dropped.
        if (inv.hasContainer()) {
            // Leftovers from the write-back are dropped through dropAt, unlike the logout path.
            for (ItemStack s : inv.flushContainer(sp))
                if (!s.m_41619_()) dropAt(sp, s);
            GridInventoryManager.releaseContainer(inv.openContainerRef());
            inv.closeContainer();
        }

        // Drop pocket items and the packed backpack.
        for (BackpackGrid.Placed p : inv.pocket().items()) dropAt(sp, p.stack);
        // packBackpack returns a copy of the backpack stack with the grid contents written into
        // it, so the dropped bag keeps its items.
        if (inv.hasBackpack()) dropAt(sp, inv.packBackpack());

        // With keepInventory on, drop the hotbar and grid armor manually and clear the vanilla chest/head slots.
        if (sp.m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            // Each hotbar slot 0-8 is emptied after its stack is dropped, so the kept inventory
            // does not return it on respawn.
            for (int i = 0; i < 9; i++) {
                ItemStack s = sp.m_150109_().m_8020_(i);
                if (!s.m_41619_()) { dropAt(sp, s); sp.m_150109_().m_6836_(i, ItemStack.f_41583_); }
            }
            for (int i = 0; i < PlayerGridInventory.ARMOR_SLOTS; i++) dropAt(sp, inv.getArmor(i));
            // Indexes 2 and 3 of this list are cleared without a drop; the two grid armor stacks
            // were already dropped above.
            sp.m_150109_().f_35975_.set(2, ItemStack.f_41583_);
            sp.m_150109_().f_35975_.set(3, ItemStack.f_41583_);
        }

        // Wipe persisted grid state so the respawned player starts empty.
        GridInventoryManager.wipePersist(sp);
        // The cached grid is discarded last, after every step above has read from it.
        GridInventoryManager.clear(sp.m_20148_());
    }

    private static void dropAt(ServerPlayer sp, ItemStack s) {
        // Null and empty stacks are ignored, so callers can pass armor slots and pack results
        // without checking them.
        if (s != null && !s.m_41619_()) sp.m_7197_(s, true, false);
    }
}
