// Stand-in for Minecraft: a menu's slots and the stack on the cursor, with pickup and quick-move clicks.
// The host's client and server share one menu, so there are no slot changes to send.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContainerMenu {
	public final int containerId;
	public final List<Slot> slots = new ArrayList<>();
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(int containerId) {
		this.containerId = containerId;
	}

	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		slots.add(slot);
		return slot;
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack stack) {
		carried = stack;
	}

	public void broadcastChanges() {
	}

	/** Moves the slot's stack elsewhere in the menu; returns a copy of what was there, or EMPTY when nothing moved. */
	public abstract ItemStack quickMoveStack(Player player, int index);

	public void clicked(int slotId, int button, ClickType type, Player player) {
		if (slotId < 0 || slotId >= slots.size()) {
			return;
		}
		Slot slot = slots.get(slotId);
		if (type == ClickType.QUICK_MOVE) {
			// Repeats while the slot refills with the same item, as a result slot does.
			ItemStack moved = quickMoveStack(player, slotId);
			while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
				moved = quickMoveStack(player, slotId);
			}
			return;
		}
		ItemStack inSlot = slot.getItem();
		if (inSlot.isEmpty()) {
			if (!carried.isEmpty()) {
				setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
			}
		} else if (slot.mayPickup(player)) {
			if (carried.isEmpty()) {
				int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
				setCarried(slot.safeTake(amount, Integer.MAX_VALUE, player));
			} else if (slot.mayPlace(carried)) {
				if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
					setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
				} else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
					slot.set(carried);
					setCarried(inSlot);
				}
			} else if (ItemStack.isSameItemSameComponents(inSlot, carried)
					&& carried.getCount() + inSlot.getCount() <= carried.getMaxStackSize()) {
				carried.grow(slot.safeTake(inSlot.getCount(), inSlot.getCount(), player).getCount());
			}
		}
	}

	/** Merges the stack into slots [start, end), same items first, then empty slots. */
	protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
		boolean moved = false;
		for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
			for (int i = 0; i < end - start && !stack.isEmpty(); i++) {
				Slot slot = slots.get(reverse ? end - 1 - i : start + i);
				ItemStack current = slot.getItem();
				if (pass == 0 && !current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)) {
					int room = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - current.getCount());
					if (room > 0) {
						current.grow(room);
						stack.shrink(room);
						slot.setChanged();
						moved = true;
					}
				} else if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
					slot.set(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
					moved = true;
				}
			}
		}
		return moved;
	}

	/** Quick-moves the slot's stack into [start, end). */
	protected ItemStack moveSlot(Player player, int index, int start, int end, boolean reverse) {
		Slot slot = slots.get(index);
		if (!slot.hasItem()) {
			return ItemStack.EMPTY;
		}
		ItemStack stack = slot.getItem();
		ItemStack original = stack.copy();
		if (!moveItemStackTo(stack, start, end, reverse)) {
			return ItemStack.EMPTY;
		}
		if (stack.isEmpty()) {
			slot.set(ItemStack.EMPTY);
		} else {
			slot.setChanged();
		}
		slot.onTake(player, original);
		return original;
	}
}
