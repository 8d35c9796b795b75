// Stand-in for Minecraft: a fixed-size list of item stacks.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	int getContainerSize();

	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	/** Splits up to {@code amount} off the stack in the slot. */
	default ItemStack removeItem(int slot, int amount) {
		ItemStack stack = getItem(slot);
		if (stack.isEmpty() || amount <= 0) {
			return ItemStack.EMPTY;
		}
		ItemStack removed = stack.split(amount);
		setChanged();
		return removed;
	}

	default int getMaxStackSize() {
		return 99;
	}

	default void setChanged() {
	}
}
