package com.jaltetro.emisophisticatedbackpacks.backpack;

import net.minecraft.world.inventory.Slot;

/**
 * Tracks one shift+B drag gesture. A click starts it and mouse moves feed it slots. The state is
 * static, so only one gesture exists at a time.
 */
public final class ShiftBDragTransfer {

    private static boolean active;
    private static int lastSourceSlot = -1;

    private ShiftBDragTransfer() { }

    public static void start(Slot initialSlot) {
        active = true;
        // Cleared first, so a null initial slot leaves -1 and every slot can transfer.
        lastSourceSlot = -1;
        if (initialSlot != null) {
            lastSourceSlot = initialSlot.index;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static void reset() {
        active = false;
        lastSourceSlot = -1;
    }

    /**
     * While active, deposits the stack of the given slot unless it is the slot
     * that was transferred last.
     * @return true if a transfer was dispatched
     */
    public static boolean transfer(Slot slot) {
        if (!active || slot == null || !slot.hasItem()) {
            return false;
        }
        // Skipping the last deposited slot keeps repeated moves over one slot from re-sending its
        // deposit.
        if (slot.index == lastSourceSlot) {
            return false;
        }

        if (!BackpackClickHandler.handleShiftBDeposit(slot.getItem(), slot.index)) {
            return false;
        }
        // Recorded only after a dispatched deposit, so a refused slot is retried on the next move.
        lastSourceSlot = slot.index;
        return true;
    }
}
