// Stand-in for Minecraft: the player's 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.Arrays;
import java.util.List;

public class Inventory implements Container {
	public final List<ItemStack> items = filled(36);
	public final List<ItemStack> armor = filled(4);
	public final List<ItemStack> offhand = filled(1);
	public final Player player;

	public Inventory(Player player) {
		this.player = player;
	}

	private static List<ItemStack> filled(int size) {
		ItemStack[] stacks = new ItemStack[size];
		Arrays.fill(stacks, ItemStack.EMPTY);
		return Arrays.asList(stacks);
	}

	@Override
	public int getContainerSize() {
		return items.size() + armor.size() + offhand.size();
	}

	private List<ItemStack> listOf(int slot) {
		return slot < 36 ? items : slot < 40 ? armor : offhand;
	}

	private static int indexIn(int slot) {
		return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
	}

	@Override
	public ItemStack getItem(int slot) {
		return listOf(slot).get(indexIn(slot));
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		listOf(slot).set(indexIn(slot), stack);
	}

	/**
	 * Puts the stack into the main slots, topping up stacks of the same item first, then empty
	 * slots. Whatever fits is taken off the given stack; true when all of it fitted.
	 */
	public boolean add(ItemStack stack) {
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
				ItemStack current = items.get(i);
				if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
					int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - current.getCount());
					if (moved > 0) {
						current.grow(moved);
						stack.shrink(moved);
					}
				} else if (pass == 1 && current.isEmpty()) {
					items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
				}
			}
		}
		return stack.isEmpty();
	}

	/** Adds the stack, and drops at the player's feet whatever the inventory cannot hold. */
	public void placeItemBackInInventory(ItemStack stack) {
		if (!add(stack)) {
			player.drop(stack, false);
		}
	}
}
