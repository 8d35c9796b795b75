package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackRecipeFillPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Server half of a click-to-craft fill: clears the crafting grid, resolves the
 * requested ingredient stacks from the open menu's slots plus the player's backpack,
 * places them, optionally takes the result per the action, and returns the cleared
 * items to the player.
 */
public final class BackpackRecipeFill {
    private BackpackRecipeFill() {
    }

    public static void handle(ServerPlayer player, BackpackRecipeFillPacket packet) {
        if (!Config.ENABLE_INTEGRATION.get()) {
            return;
        }
        AbstractContainerMenu menu = player.containerMenu;
        // A packet for a menu that is no longer open is dropped.
        if (menu.containerId != packet.syncId()) {
            return;
        }

        // Any bad id in the plain list drops the whole request. Crafting ids may be negative and
        // come back as null gaps that keep positions aligned with stacks.
        List<Slot> plain = resolveSlots(menu, packet.slots(), false);
        List<Slot> crafting = resolveSlots(menu, packet.crafting(), true);
        Slot output = null;
        // An out-of-range output leaves output null. The grid is still filled, but no result is
        // taken.
        if (packet.output() >= 0 && packet.output() < menu.slots.size()) {
            output = menu.slots.get(packet.output());
        }
        // stacks[i] lands in crafting slot i, so there must be a crafting slot per stack.
        if (plain == null || crafting == null || crafting.size() < packet.stacks().size()) {
            return;
        }

        // This is null when no backpack is equipped or it has no contents yet. Then only the
        // parked items and plain slots are sources.
        InventoryHandler backpack = collectBackpack(player);

        // Phase 1: clear the grid. Withdrawn items are parked and may be reused as
        // ingredients; whatever is left is returned at the end.
        List<ItemStack> rubble = new ArrayList<>();
        for (Slot slot : crafting) {
            // Null gaps, slots that refuse pickup and empty slots are left alone.
            if (slot == null || !slot.mayPickup(player) || slot.getItem().isEmpty()) {
                continue;
            }
            ItemStack taken = slot.getItem();
            // A copy is parked before the slot is emptied and onTake runs, so rubble keeps its own
            // stacks.
            rubble.add(taken.copy());
            slot.set(ItemStack.EMPTY);
            slot.onTake(player, taken);
        }

        // The finally block returns parked items and syncs the menu even on the early return
        // inside the loop.
        try {
            // Phase 2: resolve and place, one ingredient at a time.
            for (int i = 0; i < packet.stacks().size(); i++) {
                ItemStack ingredient = packet.stacks().get(i);
                // An empty request leaves crafting slot i cleared.
                if (ingredient.isEmpty()) {
                    continue;
                }
                int gotten = grabMatching(
                        player,
                        plain,
                        rubble,
                        crafting,
                        backpack,
                        ingredient
                );
                // On a shortfall, ingredients already placed earlier in this loop stay in the
                // grid. Later ones are not placed and no result is taken.
                if (gotten != ingredient.getCount()) {
                    // Not enough items: give back what was gathered and stop.
                    if (gotten > 0) {
                        // The packet's stack is changed in place. For example, if 4 are needed and
                        // 3 are gathered, 3 are handed back.
                        ingredient.setCount(gotten);
                        player.getInventory().placeItemBackInInventory(ingredient);
                    }
                    return;
                }
                Slot dest = crafting.get(i);
                // Both the slot's limit and the item's own maximum stack size must allow the
                // count.
                if (dest == null
                        || !dest.mayPlace(ingredient)
                        || ingredient.getCount() > dest.getMaxStackSize(ingredient)
                        || ingredient.getCount() > ingredient.getMaxStackSize()) {
                    // The slot cannot take this ingredient; return it to the player.
                    player.getInventory().placeItemBackInInventory(ingredient);
                    continue;
                }
                // This can happen when the clear phase skipped the slot because it refused pickup
                // then but allows it now.
                if (!dest.getItem().isEmpty()) {
                    // The slot still holds an item the clear phase could not take.
                    if (!dest.mayPickup(player)) {
                        player.getInventory().placeItemBackInInventory(ingredient);
                        continue;
                    }
                    ItemStack taken = dest.getItem();
                    rubble.add(taken.copy());
                    dest.set(ItemStack.EMPTY);
                    dest.onTake(player, taken);
                }
                // The packet's stack object itself is what goes into the slot.
                dest.set(ingredient);
            }

            // Phase 3: take the result through a regular menu click; action 1 picks
            // it up, action 2 shift-clicks it.
            if (output != null) {
                // Other action values only fill the grid.
                if (packet.action() == 1) {
                    menu.clicked(output.index, 0, ClickType.PICKUP, player);
                } else if (packet.action() == 2) {
                    menu.clicked(output.index, 0, ClickType.QUICK_MOVE, player);
                }
            }
        } finally {
            // Phase 4: return the parked items, on success and failure alike.
            for (ItemStack parked : rubble) {
                player.getInventory().placeItemBackInInventory(parked);
            }
            // Sends all slot changes from every phase to the client in one pass.
            menu.broadcastChanges();
        }
    }

    private static InventoryHandler collectBackpack(ServerPlayer player) {
        IBackpackWrapper wrapper = BackpackContents.findEquippedWrapper(player);
        // A backpack without a contents UUID has no inventory to draw from, the same rule
        // collectAll follows.
        return wrapper == null || wrapper.getContentsUuid().isEmpty() ? null : wrapper.getInventoryHandler();
    }

    /** Resolves menu slot ids; negative ids map to {@code null} only when allowed. */
    private static List<Slot> resolveSlots(AbstractContainerMenu menu, List<Integer> ids, boolean allowMissing) {
        // Positions in the result match positions in ids, which is what lets crafting.get(i) pair
        // with stacks[i].
        List<Slot> slots = new ArrayList<>(ids.size());
        for (int id : ids) {
            if (id < 0) {
                if (allowMissing) {
                    slots.add(null);
                    continue;
                }
                return null;
            }
            if (id >= menu.slots.size()) {
                return null;
            }
            slots.add(menu.slots.get(id));
        }
        return slots;
    }

    /**
     * Gathers up to one ingredient's count from the parked rubble, then the given
     * menu slots outside the grid, then the backpack. Returns how many were secured.
     */
    private static int grabMatching(
            ServerPlayer player,
            List<Slot> plain,
            List<ItemStack> rubble,
            List<Slot> crafting,
            InventoryHandler backpack,
            ItemStack ingredient
    ) {
        int needed = ingredient.getCount();
        int got = 0;

        // Items just cleared from the grid are used first, before drawing on other slots.
        for (int i = 0; i < rubble.size() && got < needed; i++) {
            ItemStack parked = rubble.get(i);
            if (ItemStack.isSameItemSameComponents(ingredient, parked)) {
                int take = needed - got;
                if (parked.getCount() <= take) {
                    got += parked.getCount();
                    // Removing shifts later entries down, and i-- makes the loop look at the
                    // element now at i.
                    rubble.remove(i);
                    i--;
                } else {
                    got += take;
                    // Only part of this parked stack is needed, so it is reduced in place and
                    // stays in rubble.
                    parked.shrink(take);
                }
            }
        }

        for (Slot slot : plain) {
            if (got >= needed) {
                break;
            }
            // Grid slots are never sources here, since they are being filled.
            if (crafting.contains(slot) || !slot.mayPickup(player)) {
                continue;
            }
            ItemStack stack = slot.getItem();
            if (ItemStack.isSameItemSameComponents(ingredient, stack)) {
                int take = needed - got;
                // The copy of what is taken is made before the slot changes and is what onTake
                // receives.
                ItemStack withdrawn = stack.copyWithCount(Math.min(stack.getCount(), take));
                if (stack.getCount() <= take) {
                    got += stack.getCount();
                    slot.set(ItemStack.EMPTY);
                } else {
                    got += take;
                    stack.shrink(take);
                }
                slot.onTake(player, withdrawn);
            }
        }

        if (backpack != null) {
            // Only accessible slots are read, and the scan stops once the count is reached.
            for (int slotIndex = 0; slotIndex < backpack.getSlots() && got < needed; slotIndex++) {
                if (!backpack.isSlotAccessible(slotIndex)) {
                    continue;
                }
                ItemStack stack = backpack.getStackInSlot(slotIndex);
                if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(ingredient, stack)) {
                    continue;
                }
                // The request is capped by both the remaining need and the slot's count. got grows
                // by what was actually removed.
                ItemStack extracted = BackpackInventoryOps.removeFromSlot(
                        backpack,
                        slotIndex,
                        Math.min(needed - got, stack.getCount())
                );
                got += extracted.getCount();
            }
        }

        return got;
    }

}
