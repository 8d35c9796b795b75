// Stand-in for Sophisticated Core: a storage's slots. Stack upgrades multiply each slot's limit,
// locked slots refuse everything, and no backpack goes inside a backpack.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InventoryHandler {
	private final ItemStack[] stacks;
	private final Set<Integer> lockedSlots = new HashSet<>();
	private int stackSizeMultiplier = 1;

	public InventoryHandler(int slots) {
		stacks = new ItemStack[slots];
		Arrays.fill(stacks, ItemStack.EMPTY);
	}

	public int getSlots() {
		return stacks.length;
	}

	public ItemStack getStackInSlot(int slot) {
		return stacks[slot];
	}

	public void setStackInSlot(int slot, ItemStack stack) {
		stacks[slot] = stack;
	}

	public void setStackSizeMultiplier(int multiplier) {
		stackSizeMultiplier = multiplier;
	}

	public void setSlotLocked(int slot, boolean locked) {
		if (locked) {
			lockedSlots.add(slot);
		} else {
			lockedSlots.remove(slot);
		}
	}

	public boolean isSlotAccessible(int slot) {
		return slot >= 0 && slot < stacks.length && !lockedSlots.contains(slot);
	}

	public int getSlotLimit(int slot) {
		return 64 * stackSizeMultiplier;
	}

	private int getStackLimit(ItemStack stack) {
		return stack.getMaxStackSize() * stackSizeMultiplier;
	}

	public boolean isItemValid(int slot, ItemStack stack, Player player) {
		return isSlotAccessible(slot) && !(stack.getItem() instanceof BackpackItem);
	}

	/** Inserts into this slot only; returns what did not fit, leaving the given stack unchanged. */
	public ItemStack insertItemOnlyToSlot(int slot, ItemStack stack, boolean simulate) {
		if (stack.isEmpty() || !isItemValid(slot, stack, null)) {
			return stack;
		}
		ItemStack current = stacks[slot];
		if (!current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
			return stack;
		}
		int moved = Math.min(stack.getCount(), getStackLimit(stack) - current.getCount());
		if (moved <= 0) {
			return stack;
		}
		if (!simulate) {
			stacks[slot] = stack.copyWithCount(current.getCount() + moved);
		}
		return stack.copyWithCount(stack.getCount() - moved);
	}

	/** Inserts into slots holding the same item first, then into empty slots; returns what did not fit. */
	public ItemStack insertItem(ItemStack stack, boolean simulate) {
		ItemStack remaining = stack;
		for (int pass = 0; pass < 2 && !remaining.isEmpty(); pass++) {
			for (int slot = 0; slot < stacks.length && !remaining.isEmpty(); slot++) {
				if (stacks[slot].isEmpty() == (pass == 1)) {
					remaining = insertItemOnlyToSlot(slot, remaining, simulate);
				}
			}
		}
		return remaining;
	}
}
