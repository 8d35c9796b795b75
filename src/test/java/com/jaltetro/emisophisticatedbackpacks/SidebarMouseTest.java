/*
 * Moves items between the backpack sidebar and the cursor with clicks, drags, shift-clicks and
 * double clicks. It also checks how search-result entries act, which EMI behaviours pass over
 * backpack entries, and the server's rules when transfer and drag packets arrive directly. Mouse
 * input goes through the client's mouse handler over cells that the TestHost helpers hover.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.network.BackpackDragPacket;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import dev.emi.emi.screen.EmiScreenManager;
import dev.emi.emi.screen.RecipeScreen;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SidebarMouseTest {
	private static final int LEFT = GLFW.GLFW_MOUSE_BUTTON_LEFT;
	private static final int RIGHT = GLFW.GLFW_MOUSE_BUTTON_RIGHT;

	/**
	 * One test turns the integration off, and config is static, so it is turned back on after each
	 * test.
	 */
	@AfterEach
	void restoreConfig() {
		Config.ENABLE_INTEGRATION.set(true);
	}

	/**
	 * Each press or release is followed by a rendered frame.
	 */
	private static void press(int button, boolean down) {
		MC.mouseHandler.onPress(button, down);
		MC.render();
	}

	/**
	 * A transfer on backpack slot `slot` of the current menu, sent straight to the server.
	 */
	private static void transfer(int slot, ItemStack requested, int amount, int action, int button) {
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, slot, -1, requested, amount, action, button));
	}

	@Test
	void clicksAndADragMoveItemsBetweenBackpackAndCursor() {
		start();
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 40));
		sync();
		overSlot(0);
		// A left click takes all 40. A right click on an empty slot places one, which leaves 39 on
		// the cursor.
		click(LEFT);
		assertEquals(40, carried().getCount());
		assertEquals(0, count(0));
		overSlot(1);
		click(RIGHT);
		assertEquals(1, count(1));

		overSlot(2);
		// A left drag over four slots splits the 39 evenly: 9 each for 36, and 3 stay on the
		// cursor. The screen stays open, so EMI did not act on the drag.
		press(LEFT, true);
		overSlot(3);
		overSlot(4);
		overSlot(5);
		press(LEFT, false);
		assertEquals(List.of(9, 9, 9, 9), List.of(count(2), count(3), count(4), count(5)), "the pressed slot gets its share");
		assertEquals(3, carried().getCount());
		assertInstanceOf(CraftingScreen.class, MC.screen);
	}

	@Test
	void shiftClickQuickMovesAndDoubleClicksTakeAll() {
		start();
		// A multiplier of 2 lets one slot hold 100 diamonds. A shift-click moves one max stack,
		// 100 to 36, and a second shift-click right after it counts as a double click and moves
		// the remaining 36 + 10, for 110.
		backpack.setStackSizeMultiplier(2);
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 20));
		backpack.setStackInSlot(1, stack(Items.COBBLESTONE, 30));
		backpack.setStackInSlot(2, stack(Items.DIAMOND, 100));
		backpack.setStackInSlot(3, stack(Items.DIAMOND, 10));
		sync();
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		// A first click on an empty slot loads the classes, so the double clicks below fit in 250 ms.
		overSlot(8);
		click(LEFT);
		overSlot(2);
		click(LEFT);
		assertEquals(64, inventoryCount(Items.DIAMOND));
		assertEquals(36, count(2));
		click(LEFT);
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
		assertEquals(110, inventoryCount(Items.DIAMOND), "a shift double click moves every diamond");

		// A click on empty slot 8 comes first so that the next click is not taken as the second
		// half of a double click. The double click on slot 0 then gathers 20 + 30 = 50.
		overSlot(8);
		click(LEFT);
		overSlot(0);
		click(LEFT);
		click(LEFT);
		assertEquals(50, carried().getCount());
		assertEquals(0, count(1));
	}

	@Test
	void rightDragPlacesOneEachAndShiftDragQuickMovesEachSlotOnce() {
		start();
		// A right drag over three slots places one in each, so 10 becomes 7.
		menu.setCarried(stack(Items.STICK, 10));
		sync();
		overSlot(0);
		press(RIGHT, true);
		overSlot(1);
		overSlot(2);
		press(RIGHT, false);
		assertEquals(List.of(1, 1, 1), List.of(count(0), count(1), count(2)));
		assertEquals(7, carried().getCount());

		menu.setCarried(ItemStack.EMPTY);
		sync();
		// The one-pixel move starts the drag while still on slot 0, and hovering slot 1 twice
		// still quick-moves it only once. Slot 2 is never visited, so it keeps its stick, and the
		// two others reach index 9.
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		overSlot(0);
		press(LEFT, true);
		moveTo(MC.mouseHandler.xpos() + 1, MC.mouseHandler.ypos());
		overSlot(1);
		overSlot(1);
		press(LEFT, false);
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
		assertEquals(List.of(0, 0, 1), List.of(count(0), count(1), count(2)));
		assertEquals(2, player.getInventory().items.get(9).getCount());
	}

	@Test
	void searchResultsActOnEveryMatchingSlotAndTakeTheCarriedStackBack() {
		start();
		backpack.setStackInSlot(0, stack(Items.OAK_LOG, 30));
		backpack.setStackInSlot(5, stack(Items.OAK_LOG, 50));
		sync();
		// The "log" result stands for both slots, 30 + 50. A click takes one max stack, 30 from
		// slot 0 and 34 from slot 5, leaving 0 and 16.
		EmiScreenManager.search.setValue("log");
		overCell(0);
		click(LEFT);
		assertEquals(64, carried().getCount());
		assertEquals(List.of(0, 16), List.of(count(0), count(5)));

		// With logs on the cursor, the click puts the 64 back, and they fill slot 0.
		overCell(5);
		click(LEFT);
		assertTrue(carried().isEmpty());
		assertEquals(List.of(64, 16), List.of(count(0), count(5)));

		// A shift-click quick-moves 64 into the inventory and leaves 16 across the two slots.
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		overCell(0);
		click(LEFT);
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
		assertEquals(64, player.getInventory().items.get(9).getCount());
		assertEquals(16, count(0) + count(5));

		// Five diamonds cannot join the stick in slot 0, so they go into slot 1, the first slot
		// that takes them.
		backpack.setStackInSlot(0, stack(Items.STICK, 1));
		menu.setCarried(stack(Items.DIAMOND, 5));
		sync();
		overCell(0);
		click(LEFT);
		assertTrue(carried().isEmpty(), "another item on the cursor goes into the first slot that takes it");
		assertEquals(5, count(1));
	}

	@Test
	void emisOwnClickDragAndKeysSkipBackpackEntries() {
		start();
		backpack.setStackInSlot(0, stack(Items.DIAMOND, 3));
		sync();
		// EMI's R binding would open a recipe screen; the crafting screen staying open shows that
		// backpack entries skip it.
		overSlot(0);
		TestHost.key(GLFW.GLFW_KEY_R);
		assertInstanceOf(CraftingScreen.class, MC.screen, "EMI's recipe binding");

		// Even with the integration off, EMI's own click and drag still skip backpack entries: the
		// screen is unchanged, nothing is dragged, and the slot keeps 3.
		Config.ENABLE_INTEGRATION.set(false);
		press(LEFT, true);
		overSlot(1);
		press(LEFT, false);
		assertInstanceOf(CraftingScreen.class, MC.screen, "EMI's click");
		assertTrue(EmiScreenManager.getDraggedStack().isEmpty(), "EMI's drag");
		assertEquals(3, count(0));

		// Panel 1 is EMI's index. A click there still opens a RecipeScreen.
		EmiScreenManager.ScreenSpace index = EmiScreenManager.getPanels().get(1).space;
		moveTo(index.tx + 9, index.ty + 9);
		click(LEFT);
		assertInstanceOf(RecipeScreen.class, MC.screen, "EMI still handles its own index");
	}

	@Test
	void serverRulesForPickupSwapSpreadAndQuickMove() {
		start();
		// A multiplier of 8 lets a slot hold 300 cobblestone. A right click, button 1, takes half
		// rounded up: 45 gives 23, leaving 22.
		backpack.setStackSizeMultiplier(8);
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 45));
		transfer(0, stack(Items.COBBLESTONE, 45), 45, BackpackTransferPacket.ACTION_PICKUP, 1);
		assertEquals(23, carried().getCount(), "right click takes half, rounded up");
		menu.setCarried(ItemStack.EMPTY);
		backpack.setStackInSlot(1, stack(Items.COBBLESTONE, 300));
		transfer(1, stack(Items.COBBLESTONE, 300), 300, BackpackTransferPacket.ACTION_PICKUP, 0);
		assertEquals(64, carried().getCount(), "at most one max stack");
		assertEquals(236, count(1));

		menu.setCarried(stack(Items.DIAMOND, 10));
		// Swapping 10 diamonds for 236 cobblestone would put more than one max stack on the
		// cursor, so nothing changes. Slot 0 holds 22, so that swap goes through.
		transfer(1, ItemStack.EMPTY, 0, BackpackTransferPacket.ACTION_PICKUP, 0);
		assertEquals(List.of(236, 10), List.of(count(1), carried().getCount()), "no swap that would put 236 on the cursor");
		menu.setCarried(stack(Items.DIAMOND, 10));
		transfer(0, ItemStack.EMPTY, 0, BackpackTransferPacket.ACTION_PICKUP, 0);
		assertEquals(Items.DIAMOND, backpack.getStackInSlot(0).getItem());
		assertEquals(22, carried().getCount(), "swapped");

		menu.setCarried(stack(Items.STICK, 10));
		// Ten sticks shared over three slots is 3 each. Slot 0 holds diamonds and refuses its
		// share, so 3 + 3 are placed and 4 stay on the cursor.
		PacketDistributor.sendToServer(new BackpackDragPacket(menu.containerId, 0, BackpackDragPacket.MODE_EVEN, List.of(0, 2, 3), stack(Items.STICK, 10)));
		assertEquals(List.of(3, 3), List.of(count(2), count(3)), "the slot holding diamonds refuses its share");
		assertEquals(4, carried().getCount());

		// Every inventory slot is full, so the quick move puts the 3 sticks back in the backpack
		// and drops nothing.
		for (int i = 0; i < 36; i++) {
			player.getInventory().items.set(i, stack(Items.DIAMOND, 64));
		}
		transfer(2, stack(Items.STICK, 3), 3, BackpackTransferPacket.ACTION_QUICK_MOVE, 0);
		assertEquals(6, count(2) + count(3), "a full inventory gives the stack back to the backpack");
		assertTrue(player.level().getItemEntities().isEmpty());

		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId + 1, 0, 3, -1, stack(Items.STICK, 6), 6, BackpackTransferPacket.ACTION_THROW, 1));
		assertEquals(6, count(3), "a packet for another menu is ignored");
	}
}
