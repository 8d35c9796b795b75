/*
 * Holding Shift+B while clicking or dragging over player inventory slots in a crafting screen
 * deposits those stacks into the worn backpack. Items the backpack refuses stay with the player,
 * and without B the click is the screen's ordinary pickup.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShiftBDepositTest {
	private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT;

	/**
	 * Adds up the item across every backpack slot, because a deposit may land in any slot.
	 */
	private static int backpackCount(net.minecraft.world.item.Item item) {
		int total = 0;
		for (int slot = 0; slot < backpack.getSlots(); slot++) {
			ItemStack stack = backpack.getStackInSlot(slot);
			total += stack.is(item) ? stack.getCount() : 0;
		}
		return total;
	}

	@Test
	void shiftBClickAndDragDepositEachSlotOnce() {
		start();
		player.getInventory().items.set(9, stack(Items.COBBLESTONE, 10));
		player.getInventory().items.set(10, stack(Items.DIAMOND, 4));
		player.getInventory().items.set(11, stack(Items.STICK, 7));
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		hold(GLFW.GLFW_KEY_B, true);
		// The drag visits menu slot 10 twice. The expected counts of 10, 4 and 7, and an empty
		// inventory, show that each slot is deposited exactly once.
		overMenuSlot(10);
		MC.mouseHandler.onPress(LEFT, true);
		overMenuSlot(11);
		overMenuSlot(12);
		overMenuSlot(10);
		MC.mouseHandler.onPress(LEFT, false);
		hold(GLFW.GLFW_KEY_B, false);
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);

		assertEquals(10, backpackCount(Items.COBBLESTONE));
		assertEquals(4, backpackCount(Items.DIAMOND));
		assertEquals(7, backpackCount(Items.STICK));
		assertTrue(player.getInventory().items.stream().allMatch(ItemStack::isEmpty));
	}

	@Test
	void refusedItemsGoBackAndWithoutBTheScreenClicks() {
		start();
		// The backpack refuses another backpack. The check looks anywhere in the inventory,
		// because the refused stack may come back to a different index.
		player.getInventory().items.set(9, new ItemStack(ModItems.IRON_BACKPACK));
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		hold(GLFW.GLFW_KEY_B, true);
		overMenuSlot(10);
		click(LEFT);
		hold(GLFW.GLFW_KEY_B, false);
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
		assertEquals(0, backpackCount(ModItems.IRON_BACKPACK));
		assertTrue(player.getInventory().items.stream().anyMatch(stack -> stack.is(ModItems.IRON_BACKPACK)));

		// Shift and B are released by now, so this is the screen's own click and nothing reaches
		// the backpack.
		player.getInventory().items.set(9, stack(Items.DIAMOND, 2));
		overMenuSlot(10);
		click(LEFT);
		assertEquals(2, carried().getCount(), "a normal pickup");
		assertEquals(0, backpackCount(Items.DIAMOND));
	}
}
