package com.jaltetro.emisophisticatedbackpacks.backpack;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Thin server-side helpers around a backpack's {@link InventoryHandler}.
 */
public final class BackpackInventoryOps {
    private BackpackInventoryOps() {
    }

    /** Removes up to {@code amount} items from one backpack slot, returning what was removed. */
    public static ItemStack removeFromSlot(InventoryHandler handler, int slot, int amount) {
        // A null handler, an out-of-range slot or a non-positive amount returns EMPTY without
        // touching the handler.
        if (handler == null || slot < 0 || slot >= handler.getSlots() || amount <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack current = handler.getStackInSlot(slot);
        if (current.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // For example, a slot of 64 with amount 10 returns 10 and leaves 54. Asking for more than
        // the slot holds takes only what is there.
        int toRemove = Math.min(amount, current.getCount());
        ItemStack extracted = current.copyWithCount(toRemove);
        ItemStack remaining = current.copyWithCount(current.getCount() - toRemove);
        if (remaining.isEmpty()) {
            handler.setStackInSlot(slot, ItemStack.EMPTY);
        } else {
            handler.setStackInSlot(slot, remaining);
        }
        return extracted;
    }
}
