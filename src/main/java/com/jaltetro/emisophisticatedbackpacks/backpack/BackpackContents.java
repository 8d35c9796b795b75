/*
 * Finds the player's equipped backpack through the Sophisticated Backpacks inventory provider and
 * turns it into a one-page snapshot. collectAll calls findEquippedWrapper, sizes a grid from the
 * backpack's slot count, then lists slot indices and copied stacks, either as empty slots or from
 * the live inventory handler.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Server-side access to the equipped backpack and snapshots of its contents.
 */
public final class BackpackContents {
    private BackpackContents() {
    }

    /** The first backpack found outside the main inventory and offhand, or {@code null}. */
    public static IBackpackWrapper findEquippedWrapper(Player player) {
        // A lambda cannot assign a local variable, so the wrapper is passed out through this
        // holder. It stays null if no backpack qualifies.
        AtomicReference<IBackpackWrapper> result = new AtomicReference<>();
        PlayerInventoryProvider.get().runOnBackpacks(player, (backpack, inventoryName, identifier, slot) -> {
            // Backpacks carried in the main inventory or the offhand are skipped, so only
            // backpacks in other inventories count.
            if (inventoryName.equals("main") || inventoryName.equals("offhand")) {
                return false;
            }
            result.set(BackpackWrapper.fromStack(backpack));
            return true;
        });
        return result.get();
    }

    /**
     * Returns a single-page snapshot of the equipped backpack, or an empty list if there
     * is none. A backpack without contents yet yields its visible slots as empty stacks.
     */
    public static List<BackpackPage> collectAll(Player player) {
        IBackpackWrapper wrapper = findEquippedWrapper(player);
        if (wrapper == null) {
            return List.of();
        }

        ItemStack backpackStack = wrapper.getBackpack();
        Item item = backpackStack.getItem();
        if (!(item instanceof BackpackItem backpackItem)) {
            return List.of();
        }

        int columnsTaken = wrapper.getColumnsTaken();
        int numberOfSlots = backpackItem.getNumberOfSlots();
        // A slot count stored on the stack is used when it is larger than the item's default. A
        // smaller or missing value leaves the default in place.
        Integer storedSlots = backpackStack.get(ModCoreDataComponents.NUMBER_OF_INVENTORY_SLOTS.get());
        if (storedSlots != null) {
            numberOfSlots = Math.max(storedSlots, numberOfSlots);
        }

        // Up to 81 slots are laid out nine wide, and more are laid out twelve wide. For 100 slots
        // that gives 12 columns and ceil(100 / 12) = 9 rows.
        int gridColumns = numberOfSlots <= 81 ? 9 : 12;
        int gridRows = numberOfSlots <= 81
                ? (int) Math.ceil(numberOfSlots / 9.0D)
                : (int) Math.ceil(numberOfSlots / 12.0D);
        // Each taken column removes one slot from every row. With 100 slots, 9 rows and one column
        // taken, 11 columns and 100 - 9 = 91 slots stay visible.
        int visibleColumns = Math.max(0, gridColumns - columnsTaken);
        int visibleSlots = Math.max(0, numberOfSlots - (columnsTaken * gridRows));

        List<Integer> slotIndices = new ArrayList<>(visibleSlots);
        List<ItemStack> slotStacks = new ArrayList<>(visibleSlots);

        // Without a contents id there is no inventory handler to read from, so slots 0 to
        // visibleSlots - 1 are listed as empty.
        if (wrapper.getContentsUuid().isEmpty()) {
            for (int slot = 0; slot < visibleSlots; slot++) {
                slotIndices.add(slot);
                slotStacks.add(ItemStack.EMPTY);
            }
        } else {
            InventoryHandler inventory = wrapper.getInventoryHandler();
            // Every handler slot is scanned and only accessible ones are kept, so the listed
            // indices can skip numbers and do not depend on visibleSlots.
            for (int slot = 0; slot < inventory.getSlots(); slot++) {
                if (inventory.isSlotAccessible(slot)) {
                    slotIndices.add(slot);
                    slotStacks.add(inventory.getStackInSlot(slot).copy());
                }
            }
        }

        // The page always has index 0, and its per-slot lookups cover only visibleColumns *
        // gridRows slots.
        return List.of(new BackpackPage(0, visibleColumns, gridRows, slotIndices, slotStacks));
    }
}
