/*
 * Applies client requests from the backpack interop packets to the player's equipped backpack on
 * the server. Items move between the backpack's InventoryHandler, the menu's carried cursor stack,
 * the player's inventory and dropped item entities. handle sends each BackpackTransferPacket
 * action to its own private handler, and handleDrag spreads the cursor stack over several dragged
 * slots. Both entry points pass the same three gates (integration enabled, matching menu id, a
 * backpack found), then call broadcastChanges so the client sees the result. Items that cannot
 * reach their target are sent back down a fallback chain: the cursor, then any backpack slot, then
 * the player's inventory or a drop at the player.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackDragPacket;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Server-side handler for the backpack interop packets.
 *
 * <p>
 * Every mutation re-finds the player's equipped backpack and first validates {@code packet.syncId ==
 * player.containerMenu.containerId}. All arithmetic is done directly against the backpack's {@link InventoryHandler}
 * rather than through a {@code Slot}.
 */
public final class BackpackTransfer {
    /**
     * Only static entry points and helpers exist, so instances are never created.
     */
    private BackpackTransfer() {}

    /**
     * Each gate returns before any state changes, so a disabled integration, a packet for a menu
     * that is no longer open, or a missing backpack leaves everything untouched. The action code
     * selects exactly one handler.
     */
    public static void handle(ServerPlayer player, BackpackTransferPacket packet) {
        if (!Config.ENABLE_INTEGRATION.get()) return;

        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.syncId()) return;

        IBackpackWrapper wrapper = BackpackContents.findEquippedWrapper(player);
        if (wrapper == null) return;
        // Every handler works on this InventoryHandler for the current packet only; nothing is
        // kept between packets.
        InventoryHandler backpack = wrapper.getInventoryHandler();

        switch (packet.action()) {
            case BackpackTransferPacket.ACTION_PICKUP -> handleSidebarClick(player, backpack, packet);
            case BackpackTransferPacket.ACTION_QUICK_MOVE -> handleQuickMove(player, backpack, packet);
            case BackpackTransferPacket.ACTION_DEPOSIT -> handleDeposit(player, backpack, packet);
            case BackpackTransferPacket.ACTION_PICKUP_ALL -> handlePickupAll(player, backpack);
            case BackpackTransferPacket.ACTION_QUICK_MOVE_ALL -> handleQuickMoveAll(player, backpack, packet);
            case BackpackTransferPacket.ACTION_THROW -> handleThrow(player, backpack, packet);
            case BackpackTransferPacket.ACTION_SWAP -> handleSwap(player, backpack, packet);
            case BackpackTransferPacket.ACTION_WHEEL_PUSH -> handleWheelPush(player, backpack, packet);
            case BackpackTransferPacket.ACTION_WHEEL_PULL -> handleWheelPull(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_PICKUP -> handleAggregatePickup(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_QUICK_MOVE ->
                handleAggregateQuickMove(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_THROW -> handleAggregateThrow(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_SWAP -> handleAggregateSwap(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_WHEEL_PUSH ->
                handleAggregateWheelPush(player, backpack, packet);
            case BackpackTransferPacket.ACTION_AGGREGATE_WHEEL_PULL ->
                handleAggregateWheelPull(player, backpack, packet);
            case BackpackTransferPacket.ACTION_RETURN_CARRIED -> handleReturnCarried(player, backpack, packet);
            // Unknown action codes do nothing, but they still reach the broadcast below.
            default -> {}
        }

        // Runs once after whichever handler ran, even when that handler returned early without
        // changes, so the client's carried stack and slot views resync after every accepted
        // packet.
        menu.broadcastChanges();
    }

    /** Drag-spread of the carried stack over the dragged backpack slots: evenly (mode 0) or one item each (mode 1). */
    public static void handleDrag(ServerPlayer player, BackpackDragPacket packet) {
        // Uses the same three gates as handle, in the same order, so a drag packet for a stale
        // menu is ignored.
        if (!Config.ENABLE_INTEGRATION.get()) return;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId != packet.syncId()) return;

        IBackpackWrapper wrapper = BackpackContents.findEquippedWrapper(player);
        if (wrapper == null) return;
        InventoryHandler backpack = wrapper.getInventoryHandler();

        // Mode values other than the two known constants are rejected before the cursor or any
        // slot is read.
        if (packet.mode() != BackpackDragPacket.MODE_EVEN && packet.mode() != BackpackDragPacket.MODE_ONE) {
            return;
        }

        ItemStack carried = menu.getCarried();
        // The client's requested stack must match the server's carried stack by item and
        // components. If the cursor changed between the client drag and this packet, nothing
        // happens.
        if (carried.isEmpty() || !ItemStack.isSameItemSameComponents(carried, packet.requested())) return;

        // The LinkedHashSet drops duplicate and out-of-range or inaccessible indices while keeping
        // drag order. A slot dragged over twice gets one share, and order decides which slots are
        // served first when the cursor runs out.
        Set<Integer> slots = new LinkedHashSet<>();
        for (int slot : packet.slotIndices()) {
            if (isValidBackpackSlot(backpack, slot)) {
                slots.add(slot);
            }
        }
        if (slots.isEmpty()) return;

        // One item per slot in drag order. For example, carrying 3 items over 5 slots fills the
        // first three slots and stops when the cursor is empty.
        if (packet.mode() == BackpackDragPacket.MODE_ONE) {
            for (int slot : slots) {
                // The cursor is read again on each pass because insertFromCursorIntoSlot shrinks
                // it in place.
                if (menu.getCarried().isEmpty()) {
                    break;
                }
                insertFromCursorIntoSlot(player, backpack, slot, 1);
            }
        } else {
            // A copy of the set is passed as a List, because distributeEven divides by its size.
            distributeEven(player, backpack, new ArrayList<>(slots));
        }
        // Broadcasts here as well, because handleDrag does not pass through handle.
        menu.broadcastChanges();
    }

    /**
     * Behaves like a vanilla click on the backpack slot, with four cases: empty slot takes from
     * the cursor, empty cursor takes from the slot, matching stacks merge into the slot, and
     * different stacks swap. Button 0 moves the whole cursor stack and any other button moves one
     * item.
     */
    private static void handleSidebarClick(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        ItemStack actual = backpack.getStackInSlot(slot);
        // An empty slot with an empty cursor has nothing to move, so it returns.
        if (actual.isEmpty()) {
            if (carried.isEmpty()) return;
            int amount = packet.button() == 0 ? carried.getCount() : 1;
            insertFromCursorIntoSlot(player, backpack, slot, amount);
        } else if (carried.isEmpty()) {
            // The withdraw size comes from BackpackTransferAmounts.pickupAmount, given the slot
            // count, its max stack size and whether button 1 was used. withdrawIntoCarried then
            // clamps it again.
            int amount = BackpackTransferAmounts.pickupAmount(actual.getCount(), actual.getMaxStackSize(),
                packet.button() == 1);
            withdrawIntoCarried(player, backpack, slot, amount);
        } else if (ItemStack.isSameItemSameComponents(actual, carried)) {
            int amount = packet.button() == 0 ? carried.getCount() : 1;
            insertFromCursorIntoSlot(player, backpack, slot, amount);
        } else if (backpack.isItemValid(slot, carried, player)) {
            // A swap happens only if the whole cursor stack fits under both its own max stack size
            // and the slot limit. The slot stack must also be no larger than one normal stack, so
            // it can sit on the cursor. Otherwise nothing changes.
            int slotLimit = Math.min(carried.getMaxStackSize(), backpack.getSlotLimit(slot));
            if (carried.getCount() <= slotLimit && actual.getCount() <= actual.getMaxStackSize()) {
                // Both sides get copies, so the cursor and the slot never hold the same ItemStack
                // object.
                menu.setCarried(actual.copy());
                backpack.setStackInSlot(slot, carried.copy());
            }
        }
    }

    /**
     * Shift-click on one backpack slot. A non-empty requested stack must match the slot, which
     * guards against a slot that changed since the client saw it.
     */
    private static void handleQuickMove(ServerPlayer player, InventoryHandler backpack, BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        ItemStack actual = backpack.getStackInSlot(slot);
        if (actual.isEmpty()) return;
        if (!packet.requested().isEmpty()
                && !ItemStack.isSameItemSameComponents(actual, packet.requested())) return;
        // An amount of zero or less means the whole slot. The request is capped at the slot count,
        // then passed through quickMoveAmount with the stack's max size.
        int requestedAmount = packet.amount() > 0 ? packet.amount() : actual.getCount();
        int amount = BackpackTransferAmounts.quickMoveAmount(Math.min(requestedAmount, actual.getCount()),
            actual.getMaxStackSize());
        ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
        if (removed.isEmpty()) return;
        // The removed items go to the player's inventory slots in the menu. Whatever does not fit
        // goes back into the backpack, not necessarily the same slot, and the rest is dropped.
        ItemStack leftover = insertIntoMainInventory(player, removed);
        putLeftoverBack(player, backpack, leftover);
    }

    /**
     * Has two forms. A non-negative slotIndex places cursor items into that one backpack slot.
     * Otherwise items are taken from the player side and put into any backpack slot.
     */
    private static void handleDeposit(ServerPlayer player, InventoryHandler backpack, BackpackTransferPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (packet.slotIndex() >= 0) {
            int slot = packet.slotIndex();
            if (!isValidBackpackSlot(backpack, slot)) return;
            ItemStack carried = menu.getCarried();
            if (carried.isEmpty() || !ItemStack.isSameItemSameComponents(carried, packet.requested())) return;
            // The count is capped at the cursor size. A zero or negative packet amount returns
            // without changes, because this path has no whole-stack default.
            int amount = Math.min(packet.amount(), carried.getCount());
            if (amount <= 0) return;
            insertFromCursorIntoSlot(player, backpack, slot, amount);
            return;
        }

        // A non-negative sourceSlotIndex pulls from that menu slot. Otherwise matching items are
        // collected from the whole player inventory.
        ItemStack deposited = packet.sourceSlotIndex() >= 0
            ? removeFromSlot(player, packet.sourceSlotIndex(), packet.requested(), packet.amount())
            : removeFromPlayerInventory(player, packet.requested(), packet.amount());
        if (deposited.isEmpty()) return;

        // insertItem lets the backpack choose the slots. What it rejects goes back into the player
        // inventory rather than being dropped.
        ItemStack leftover = backpack.insertItem(deposited, false);
        if (!leftover.isEmpty()) {
            player.getInventory().placeItemBackInInventory(leftover);
        }
    }

    /**
     * Gathers matching backpack items onto the cursor, in slot order, until the cursor reaches its
     * max stack size. The loop condition stops scanning once the cursor is full.
     */
    private static void handlePickupAll(ServerPlayer player, InventoryHandler backpack) {
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) return;
        int max = carried.getMaxStackSize();
        for (int slot = 0; slot < backpack.getSlots() && carried.getCount() < max; slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, carried)) continue;
            // The amount to take per slot comes from pickupAllSpace. A result of zero or less ends
            // the whole scan, not just this slot.
            int space = BackpackTransferAmounts.pickupAllSpace(stack.getCount(), carried.getCount(), max);
            if (space <= 0) break;
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, space);
            if (!removed.isEmpty()) {
                // grow mutates the carried stack in place. setCarried after the loop stores that
                // same object back on the menu.
                carried.grow(removed.getCount());
            }
        }
        menu.setCarried(carried);
    }

    /**
     * Quick-moves every accessible slot that matches the requested stack, one slot at a time. Each
     * slot is capped by quickMoveAmount. Leftovers from each slot are returned to the backpack
     * before the next slot is read.
     */
    private static void handleQuickMoveAll(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.isEmpty()
                    || !ItemStack.isSameItemSameComponents(stack, packet.requested())) continue;
            int amount = BackpackTransferAmounts.quickMoveAmount(stack.getCount(), stack.getMaxStackSize());
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
            if (!removed.isEmpty()) {
                ItemStack leftover = insertIntoMainInventory(player, removed);
                putLeftoverBack(player, backpack, leftover);
            }
        }
    }

    /**
     * Drops items from one slot at the player. A non-zero button is passed to throwAmount as its
     * flag, and throwAmount sets how many leave the slot.
     */
    private static void handleThrow(ServerPlayer player, InventoryHandler backpack, BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        ItemStack actual = backpack.getStackInSlot(slot);
        if (actual.isEmpty()) return;
        int amount = BackpackTransferAmounts.throwAmount(actual.getCount(), actual.getMaxStackSize(),
            packet.button() != 0);
        ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
        if (!removed.isEmpty()) {
            player.drop(removed, true);
        }
    }

    /**
     * Number-key swap between a backpack slot and hotbar slots 0 to 8, or the offhand for
     * BUTTON_OFFHAND. Any other button returns without changes.
     */
    private static void handleSwap(ServerPlayer player, InventoryHandler backpack, BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        int button = packet.button();
        Inventory inventory = player.getInventory();
        ItemStack other;
        if (button == BackpackTransferPacket.BUTTON_OFFHAND) {
            other = inventory.offhand.get(0);
        } else if (button >= 0 && button < 9) {
            other = inventory.items.get(button);
        } else {
            return;
        }
        // The cases below cover: both empty does nothing; an empty hotbar slot receives from the
        // backpack; an empty backpack slot receives the hotbar stack; and two full slots swap, or
        // split when the slot limit is smaller.
        ItemStack backpackStack = backpack.getStackInSlot(slot);

        if (other.isEmpty() && backpackStack.isEmpty()) return;
        if (other.isEmpty()) {
            // The amount moved to the empty hotbar slot comes from swapToHotbarAmount, using the
            // stack's count and its max stack size.
            int amount = BackpackTransferAmounts.swapToHotbarAmount(backpackStack.getCount(),
                backpackStack.getMaxStackSize());
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
            if (!removed.isEmpty()) {
                setInventoryItem(inventory, button, removed);
            }
        } else if (backpackStack.isEmpty()) {
            if (backpack.isItemValid(slot, other, player)) {
                ItemStack moved = other.copy();
                // The hotbar slot is cleared before inserting. Any part the slot rejects is
                // written back, so the items are kept, never duplicated.
                setInventoryItem(inventory, button, ItemStack.EMPTY);
                ItemStack leftover = backpack.insertItemOnlyToSlot(slot, moved, false);
                if (!leftover.isEmpty()) {
                    setInventoryItem(inventory, button, leftover);
                }
            }
        } else if (backpackStack.getCount() <= backpackStack.getMaxStackSize()
                && backpack.isItemValid(slot, other, player)) {
            // The limit is the smaller of the hotbar item's max stack size and the backpack slot
            // limit.
            int slotLimit = Math.min(other.getMaxStackSize(), backpack.getSlotLimit(slot));
            if (other.getCount() <= slotLimit) {
                setInventoryItem(inventory, button, backpackStack.copy());
                backpack.setStackInSlot(slot, other.copy());
            } else {
                // Runs when the hotbar stack is larger than the limit. For example, 40 items
                // against a limit of 32: split takes 32 out of the hotbar stack in place into the
                // slot, 8 stay in the hotbar, and the old backpack stack goes into the inventory
                // or is dropped if the inventory is full.
                ItemStack split = other.split(slotLimit);
                setInventoryItem(inventory, button, other);
                backpack.setStackInSlot(slot, split);
                if (!backpackStack.isEmpty() && !inventory.add(backpackStack.copy())) {
                    player.drop(backpackStack.copy(), true);
                }
            }
        }
    }

    /**
     * Scroll push from one slot. Works like handleQuickMove except that a zero or negative amount
     * means one item, and requested is not checked against the slot.
     */
    private static void handleWheelPush(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        ItemStack actual = backpack.getStackInSlot(slot);
        if (actual.isEmpty()) return;
        int requestedAmount = packet.amount() > 0 ? packet.amount() : 1;
        int amount = BackpackTransferAmounts.quickMoveAmount(Math.min(requestedAmount, actual.getCount()),
            actual.getMaxStackSize());
        ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
        if (removed.isEmpty()) return;
        ItemStack leftover = insertIntoMainInventory(player, removed);
        putLeftoverBack(player, backpack, leftover);
    }

    /**
     * Scroll pull into one slot. The slot must be empty or already hold the requested item, and
     * must accept it, before anything leaves the inventory.
     */
    private static void handleWheelPull(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        int slot = packet.slotIndex();
        if (!isValidBackpackSlot(backpack, slot)) return;
        ItemStack target = packet.requested();
        if (target.isEmpty()) return;
        ItemStack current = backpack.getStackInSlot(slot);
        if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, target)) return;
        if (!backpack.isItemValid(slot, target, player)) return;

        int wanted = packet.amount() > 0 ? packet.amount() : 1;
        int moved = 0;
        Inventory inventory = player.getInventory();
        // Scans inventory.items from the highest index down, so main storage is drained before the
        // hotbar (indices 0 to 8). Example: wanted 5, last matching stack holds 3, an earlier one
        // holds 10: take 3, then 2.
        for (int i = inventory.items.size() - 1; i >= 0 && moved < wanted; i--) {
            ItemStack stack = inventory.items.get(i);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, target)) continue;
            int take = Math.min(stack.getCount(), wanted - moved);
            ItemStack taken = inventory.removeItem(i, take);
            if (taken.isEmpty()) continue;
            ItemStack leftover = backpack.insertItemOnlyToSlot(slot, taken, false);
            // moved counts only what the slot accepted. If the slot fills, the rest goes back to
            // the inventory and the pull stops.
            moved += taken.getCount() - leftover.getCount();
            if (!leftover.isEmpty()) {
                inventory.placeItemBackInInventory(leftover);
                return;
            }
        }
    }

    /**
     * Aggregate form of a click: it targets the requested item across all backpack slots instead
     * of one slot. The case depends on the cursor: empty, holding the same item, or holding a
     * different item.
     */
    private static void handleAggregatePickup(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();

        if (carried.isEmpty()) {
            int max = requested.getMaxStackSize();
            // A zero or negative packet amount defaults the total to one max-size stack.
            // pickupAmount, with the right-click flag, then gives how many to gather.
            int total = packet.amount() > 0 ? packet.amount() : max;
            int wanted = BackpackTransferAmounts.pickupAmount(total, max, packet.button() == 1);
            ItemStack collected = ItemStack.EMPTY;
            for (int slot = 0; slot < backpack.getSlots() && collected.getCount() < wanted; slot++) {
                if (!isValidBackpackSlot(backpack, slot)) continue;
                ItemStack stack = backpack.getStackInSlot(slot);
                if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
                int take = Math.min(stack.getCount(), wanted - collected.getCount());
                ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, take);
                if (!removed.isEmpty()) {
                    // The first removed stack becomes the collection, and later ones grow it. That
                    // way the collection keeps the components of the real items instead of those
                    // of the client's requested stack.
                    if (collected.isEmpty()) {
                        collected = removed;
                    } else {
                        collected.grow(removed.getCount());
                    }
                }
            }
            if (!collected.isEmpty()) {
                // The cursor is empty on this path, so insertIntoCarried sets it to the
                // collection. Any leftover goes back to the backpack.
                ItemStack leftover = insertIntoCarried(player, collected);
                putLeftoverBack(player, backpack, leftover);
            }
            return;
        }

        if (ItemStack.isSameItemSameComponents(carried, requested)) {
            ItemStack remaining = carried;
            for (int slot = 0; slot < backpack.getSlots() && !remaining.isEmpty(); slot++) {
                if (!isValidBackpackSlot(backpack, slot)) continue;
                ItemStack stack = backpack.getStackInSlot(slot);
                // Places the cursor into empty or matching slots in slot order. remaining is
                // replaced by each slot's leftover, and what is left stays on the cursor.
                if (stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, requested)) {
                    if (backpack.isItemValid(slot, remaining, player)) {
                        remaining = backpack.insertItemOnlyToSlot(slot, remaining, false);
                    }
                }
            }
            menu.setCarried(remaining);
            return;
        }

        // A different item on the cursor goes, as a whole stack, to the first slot that would
        // accept at least one of it. Whatever that slot rejects stays carried.
        int depositSlot = findFirstValidSlot(backpack, carried, player);
        if (depositSlot >= 0) {
            insertFromCursorIntoSlot(player, backpack, depositSlot, carried.getCount());
        }
    }

    /**
     * Gathers up to quickMoveAmount(total, maxStackSize) of the requested item from slots in
     * order, with a one-stack default, then sends the collection to the player's inventory.
     */
    private static void handleAggregateQuickMove(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        int maxStackSize = requested.getMaxStackSize();
        int total = packet.amount() > 0 ? packet.amount() : maxStackSize;
        int wanted = BackpackTransferAmounts.quickMoveAmount(total, maxStackSize);
        ItemStack collected = ItemStack.EMPTY;
        for (int slot = 0; slot < backpack.getSlots() && collected.getCount() < wanted; slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
            int take = Math.min(stack.getCount(), wanted - collected.getCount());
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, take);
            if (!removed.isEmpty()) {
                if (collected.isEmpty()) {
                    collected = removed;
                } else {
                    collected.grow(removed.getCount());
                }
            }
        }
        // The collection moves as one stack. Whatever the inventory cannot take returns to the
        // backpack in one putLeftoverBack call.
        if (!collected.isEmpty()) {
            ItemStack leftover = insertIntoMainInventory(player, collected);
            putLeftoverBack(player, backpack, leftover);
        }
    }

    private static void handleAggregateThrow(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        int maxStackSize = requested.getMaxStackSize();
        // Button 0 drops a single item from the first matching slot and returns immediately. The
        // loop only continues past slots where removal yielded nothing.
        if (packet.button() == 0) {
            for (int slot = 0; slot < backpack.getSlots(); slot++) {
                if (!isValidBackpackSlot(backpack, slot)) continue;
                ItemStack stack = backpack.getStackInSlot(slot);
                if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
                ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, 1);
                if (!removed.isEmpty()) {
                    player.drop(removed, true);
                    return;
                }
            }
            return;
        }
        // Other buttons gather up to one max-size stack and drop it as one entity. Example: max
        // 64, slots of 40 and 30 drop 40 + 24, leaving 6 in the second slot.
        ItemStack collected = ItemStack.EMPTY;
        for (int slot = 0; slot < backpack.getSlots() && collected.getCount() < maxStackSize; slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
            int take = Math.min(stack.getCount(), maxStackSize - collected.getCount());
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, take);
            if (!removed.isEmpty()) {
                if (collected.isEmpty()) {
                    collected = removed;
                } else {
                    collected.grow(removed.getCount());
                }
            }
        }
        if (!collected.isEmpty()) {
            player.drop(collected, true);
        }
    }

    /**
     * Same swap rules as handleSwap. The backpack slot is the first one holding the requested
     * item, so a missing match returns before the hotbar is touched.
     */
    private static void handleAggregateSwap(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        int slot = findFirstMatchingSlot(backpack, requested);
        if (slot < 0) return;

        int button = packet.button();
        Inventory inventory = player.getInventory();
        ItemStack other;
        if (button == BackpackTransferPacket.BUTTON_OFFHAND) {
            other = inventory.offhand.get(0);
        } else if (button >= 0 && button < 9) {
            other = inventory.items.get(button);
        } else {
            return;
        }
        ItemStack backpackStack = backpack.getStackInSlot(slot);

        if (other.isEmpty() && backpackStack.isEmpty()) return;
        if (other.isEmpty()) {
            int amount = BackpackTransferAmounts.swapToHotbarAmount(backpackStack.getCount(),
                backpackStack.getMaxStackSize());
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
            if (!removed.isEmpty()) {
                setInventoryItem(inventory, button, removed);
            }
        } else if (backpackStack.isEmpty()) {
            if (backpack.isItemValid(slot, other, player)) {
                ItemStack moved = other.copy();
                setInventoryItem(inventory, button, ItemStack.EMPTY);
                ItemStack leftover = backpack.insertItemOnlyToSlot(slot, moved, false);
                if (!leftover.isEmpty()) {
                    setInventoryItem(inventory, button, leftover);
                }
            }
        } else if (backpackStack.getCount() <= backpackStack.getMaxStackSize()
                && backpack.isItemValid(slot, other, player)) {
            int slotLimit = Math.min(other.getMaxStackSize(), backpack.getSlotLimit(slot));
            if (other.getCount() <= slotLimit) {
                setInventoryItem(inventory, button, backpackStack.copy());
                backpack.setStackInSlot(slot, other.copy());
            } else {
                ItemStack split = other.split(slotLimit);
                setInventoryItem(inventory, button, other);
                backpack.setStackInSlot(slot, split);
                if (!backpackStack.isEmpty() && !inventory.add(backpackStack.copy())) {
                    player.drop(backpackStack.copy(), true);
                }
            }
        }
    }

    /**
     * Pushes wanted items, one by default, from matching slots in order. Each removal is capped by
     * the wanted count and the stack's max stack size.
     */
    private static void handleAggregateWheelPush(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        int wanted = packet.amount() > 0 ? packet.amount() : 1;
        for (int slot = 0; slot < backpack.getSlots() && wanted > 0; slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack stack = backpack.getStackInSlot(slot);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
            int take = Math.min(wanted, Math.min(stack.getCount(), stack.getMaxStackSize()));
            ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, take);
            if (removed.isEmpty()) continue;
            // wanted drops by the amount removed from the backpack, not by what the inventory
            // accepted. Rejected items go back through putLeftoverBack.
            wanted -= removed.getCount();
            ItemStack leftover = insertIntoMainInventory(player, removed);
            putLeftoverBack(player, backpack, leftover);
        }
    }

    /**
     * Pull counterpart of handleAggregateWheelPush. It scans the inventory from the highest index
     * down and spreads each taken stack over empty or matching backpack slots in slot order.
     */
    private static void handleAggregateWheelPull(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        ItemStack requested = packet.requested();
        if (requested.isEmpty()) return;
        int wanted = packet.amount() > 0 ? packet.amount() : 1;
        Inventory inventory = player.getInventory();
        int moved = 0;
        for (int i = inventory.items.size() - 1; i >= 0 && moved < wanted; i--) {
            ItemStack stack = inventory.items.get(i);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
            int take = Math.min(stack.getCount(), wanted - moved);
            ItemStack taken = inventory.removeItem(i, take);
            if (taken.isEmpty()) continue;
            ItemStack remaining = taken;
            for (int slot = 0; slot < backpack.getSlots() && !remaining.isEmpty(); slot++) {
                if (!isValidBackpackSlot(backpack, slot)) continue;
                ItemStack current = backpack.getStackInSlot(slot);
                if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, requested)) {
                    if (backpack.isItemValid(slot, remaining, player)) {
                        remaining = backpack.insertItemOnlyToSlot(slot, remaining, false);
                    }
                }
            }
            // Counts only the items the backpack accepted. The first time a taken stack does not
            // fully fit, the remainder goes back to the inventory and the pull ends.
            moved += taken.getCount() - remaining.getCount();
            if (!remaining.isEmpty()) {
                inventory.placeItemBackInInventory(remaining);
                return;
            }
        }
    }

    /**
     * Returns cursor items into the backpack. A non-empty requested stack must match the cursor.
     */
    private static void handleReturnCarried(ServerPlayer player, InventoryHandler backpack,
            BackpackTransferPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) return;
        ItemStack requested = packet.requested();
        if (!requested.isEmpty() && !ItemStack.isSameItemSameComponents(carried, requested)) return;
        // A positive packet amount is used as given, capped at the cursor size. Otherwise button 0
        // returns the whole cursor and any other button one item. Example: cursor 20, amount 0,
        // button 1 gives a deposit of 1.
        int amount = packet.amount();
        if (amount <= 0) {
            amount = packet.button() == 0 ? carried.getCount() : 1;
        }
        amount = Math.min(amount, carried.getCount());
        if (amount <= 0) return;
        // split removes the deposit from the cursor in place. After the slot pass, grow adds back
        // any unplaced items, so the cursor total is kept.
        ItemStack deposit = carried.split(amount);
        if (deposit.isEmpty()) return;
        ItemStack remaining = deposit;
        for (int slot = 0; slot < backpack.getSlots() && !remaining.isEmpty(); slot++) {
            if (!isValidBackpackSlot(backpack, slot)) continue;
            ItemStack current = backpack.getStackInSlot(slot);
            if (current.isEmpty() || ItemStack.isSameItemSameComponents(current, deposit)) {
                if (backpack.isItemValid(slot, remaining, player)) {
                    remaining = backpack.insertItemOnlyToSlot(slot, remaining, false);
                }
            }
        }
        if (!remaining.isEmpty()) {
            carried.grow(remaining.getCount());
        }
        menu.setCarried(carried);
    }

    /**
     * Returns the first accessible slot whose stack matches by item and components, or -1 if none
     * does.
     */
    private static int findFirstMatchingSlot(InventoryHandler backpack, ItemStack requested) {
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            if (isValidBackpackSlot(backpack, slot)
                    && ItemStack.isSameItemSameComponents(backpack.getStackInSlot(slot), requested)) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The insert is simulated (true), so nothing changes here. A slot qualifies only if it would
     * take at least one item of the stack. Returns -1 when none does.
     */
    private static int findFirstValidSlot(InventoryHandler backpack, ItemStack stack, ServerPlayer player) {
        for (int slot = 0; slot < backpack.getSlots(); slot++) {
            if (isValidBackpackSlot(backpack, slot) && backpack.isItemValid(slot, stack, player)
                    && backpack.insertItemOnlyToSlot(slot, stack, true).getCount() < stack.getCount()) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Moves up to amount from the cursor into exactly this slot. The cursor stack returned by
     * getCarried is changed in place through split and grow; setCarried is not called.
     */
    private static void insertFromCursorIntoSlot(ServerPlayer player, InventoryHandler backpack, int slot,
            int amount) {
        if (amount <= 0) return;
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) return;

        amount = Math.min(amount, carried.getCount());
        ItemStack deposit = carried.split(amount);
        if (deposit.isEmpty()) return;

        // A rejected deposit is added back in full, so an invalid slot leaves the cursor
        // unchanged.
        if (!backpack.isItemValid(slot, deposit, player)) {
            carried.grow(deposit.getCount());
            return;
        }
        // Example: cursor 10, amount 4, slot takes 3. Split leaves 6, the leftover of 1 is added
        // back, and the cursor ends at 7.
        ItemStack leftover = backpack.insertItemOnlyToSlot(slot, deposit, false);
        if (!leftover.isEmpty()) {
            carried.grow(leftover.getCount());
        }
    }

    /**
     * Clamps amount to at least 1 and at most the slot count, then to the stack's max stack size.
     * Example: amount 0 with 5 in the slot takes 1; amount 100 with 80 of a 64-max item takes 64.
     */
    private static void withdrawIntoCarried(ServerPlayer player, InventoryHandler backpack, int slot, int amount) {
        ItemStack actual = backpack.getStackInSlot(slot);
        if (actual.isEmpty()) return;
        amount = Math.max(1, Math.min(amount, actual.getCount()));
        amount = Math.min(amount, actual.getMaxStackSize());
        ItemStack removed = BackpackInventoryOps.removeFromSlot(backpack, slot, amount);
        if (removed.isEmpty()) return;
        // Removed items go onto the cursor. What the cursor cannot hold is returned to the
        // backpack, or dropped.
        ItemStack leftover = insertIntoCarried(player, removed);
        putLeftoverBack(player, backpack, leftover);
    }

    /**
     * Even drag spread. base is the cursor count divided by the slot count, rounded down, and each
     * slot is topped up by base. The remainder of the division stays on the cursor.
     */
    private static void distributeEven(ServerPlayer player, InventoryHandler backpack, List<Integer> slots) {
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        int slotCount = slots.size();
        if (slotCount == 0 || carried.isEmpty()) return;
        // Example: 10 items over 3 slots gives base 3; three empty slots get 3 each and 1 stays
        // carried. With 2 items over 3 slots, base is 0, so no slot receives anything.
        int base = Math.floorDiv(carried.getCount(), slotCount);
        for (int slot : slots) {
            if (carried.isEmpty()) {
                break;
            }
            ItemStack existing = backpack.getStackInSlot(slot);
            final int existingCount;
            if (existing.isEmpty()) {
                // An empty slot must accept the item. A slot holding a different item is skipped
                // and its share stays on the cursor.
                if (!backpack.isItemValid(slot, carried, player)) continue;
                existingCount = 0;
            } else if (ItemStack.isSameItemSameComponents(existing, carried)) {
                existingCount = existing.getCount();
            } else {
                continue;
            }
            int slotLimit = Math.min(carried.getMaxStackSize(), backpack.getSlotLimit(slot));
            // Each slot is capped at the smaller of the item's max stack size and the slot limit.
            // A matching slot with 62 under a cap of 64 gets at most 2, even if base is larger.
            int targetCount = Math.min(base + existingCount, slotLimit);
            int add = targetCount - existingCount;
            if (add <= 0) continue;
            add = Math.min(add, carried.getCount());
            if (add <= 0) continue;
            ItemStack toInsert = carried.split(add);
            ItemStack leftover = backpack.insertItemOnlyToSlot(slot, toInsert, false);
            if (!leftover.isEmpty()) {
                carried.grow(leftover.getCount());
            }
        }
        // Stores the mutated cursor stack back on the menu.
        menu.setCarried(carried);
    }

    /**
     * Takes up to amount of the requested item from a menu slot by index. It returns EMPTY if the
     * index is out of range, the slot refuses pickup, or the slot's item does not match.
     */
    private static ItemStack removeFromSlot(ServerPlayer player, int sourceSlotIndex, ItemStack requested,
            int amount) {
        AbstractContainerMenu menu = player.containerMenu;
        if (sourceSlotIndex < 0 || sourceSlotIndex >= menu.slots.size()) return ItemStack.EMPTY;
        Slot sourceSlot = menu.slots.get(sourceSlotIndex);
        if (sourceSlot == null || !sourceSlot.mayPickup(player)) return ItemStack.EMPTY;

        ItemStack sourceStack = sourceSlot.getItem();
        if (sourceStack.isEmpty() || !ItemStack.isSameItemSameComponents(sourceStack, requested)) {
            return ItemStack.EMPTY;
        }

        // The take is bounded by the packet amount, the requested stack's count and the slot
        // count. safeTake takes it through the slot's own pickup rules.
        int take = Math.min(Math.min(amount, requested.getCount()), sourceStack.getCount());
        ItemStack taken = sourceSlot.safeTake(take, take, player);
        if (!taken.isEmpty()) {
            sourceSlot.setChanged();
            // Broadcasts right away, because handleDeposit may still return before the one at the
            // end of handle runs.
            menu.broadcastChanges();
        }
        return taken;
    }

    /**
     * Collects up to amount, further capped by requested's count, from every inventory index in
     * ascending order. If the inventory holds less, a partial stack is returned.
     */
    private static ItemStack removeFromPlayerInventory(ServerPlayer player, ItemStack requested, int amount) {
        if (requested.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        Inventory inventory = player.getInventory();
        int wanted = Math.min(amount, requested.getCount());
        ItemStack result = ItemStack.EMPTY;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, requested)) continue;
            int take = Math.min(wanted, stack.getCount());
            ItemStack taken = inventory.removeItem(i, take);
            if (result.isEmpty()) {
                // The first take is copied, and later takes grow that copy, so the result is one
                // stack that totals what was removed.
                result = taken.copy();
            } else {
                result.grow(taken.getCount());
            }
            wanted -= taken.getCount();
            if (wanted <= 0) {
                return result;
            }
        }
        return result;
    }

    /**
     * Returns what could not be placed. Only inventory slots that the open menu exposes are used;
     * safeInsert returns each slot's remainder.
     */
    private static ItemStack insertIntoMainInventory(ServerPlayer player, ItemStack stack) {
        AbstractContainerMenu menu = player.containerMenu;
        Inventory playerInventory = player.getInventory();
        // Prefer the 27 storage slots (9..36), then any other player inventory slot in the menu.
        for (Slot slot : menu.slots) {
            // Indices 9 to 35 are the player's main storage. The second loop then fills any
            // remaining player slot, the hotbar included.
            if (slot.container == playerInventory && slot.getSlotIndex() >= 9 && slot.getSlotIndex() < 36) {
                stack = slot.safeInsert(stack);
                if (stack.isEmpty()) return ItemStack.EMPTY;
            }
        }
        for (Slot slot : menu.slots) {
            if (slot.container == playerInventory) {
                stack = slot.safeInsert(stack);
                if (stack.isEmpty()) return ItemStack.EMPTY;
            }
        }
        return stack;
    }

    /** Stacks as much as possible onto the carried cursor item; returns whatever cannot fit. */
    private static ItemStack insertIntoCarried(ServerPlayer player, ItemStack stack) {
        AbstractContainerMenu menu = player.containerMenu;
        ItemStack carried = menu.getCarried();
        // An empty cursor takes a copy of the whole stack, and EMPTY is returned.
        if (carried.isEmpty()) {
            menu.setCarried(stack.copy());
            return ItemStack.EMPTY;
        }
        if (ItemStack.isSameItemSameComponents(carried, stack)) {
            int maxStackSize = Math.min(carried.getMaxStackSize(), stack.getMaxStackSize());
            // Example: cursor 60 of max 64, incoming 10. movable is 4, the cursor becomes 64 and
            // the argument shrinks to 6, which is returned. A mismatched stack is returned
            // unchanged.
            int movable = Math.min(stack.getCount(), Math.max(0, maxStackSize - carried.getCount()));
            if (movable > 0) {
                carried.grow(movable);
                stack.shrink(movable);
                menu.setCarried(carried);
            }
        }
        return stack;
    }

    /**
     * Puts items back into any backpack slot via insertItem, not necessarily the slot they came
     * from. Whatever still does not fit is dropped at the player.
     */
    private static void putLeftoverBack(ServerPlayer player, InventoryHandler backpack, ItemStack leftover) {
        if (leftover.isEmpty()) return;
        ItemStack stillLeftover = backpack.insertItem(leftover, false);
        if (!stillLeftover.isEmpty()) {
            player.drop(stillLeftover, false);
        }
    }

    private static boolean isValidBackpackSlot(InventoryHandler backpack, int slot) {
        // Checks bounds before isSlotAccessible, so negative or too-large indices from a packet
        // never reach the handler.
        return slot >= 0 && slot < backpack.getSlots() && backpack.isSlotAccessible(slot);
    }

    private static void setInventoryItem(Inventory inventory, int button,
            ItemStack stack) {
        // Buttons other than the offhand constant and 0 to 8 are ignored. Callers have already
        // returned for those values.
        if (button == BackpackTransferPacket.BUTTON_OFFHAND) {
            inventory.offhand.set(0, stack);
        } else if (button >= 0 && button < 9) {
            inventory.items.set(button, stack);
        }
    }
}
