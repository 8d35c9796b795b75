/*
 * Drives the keyboard and the mouse wheel over backpack entries in EMI's sidebar and checks where
 * the items end up: in the world, the offhand, the hotbar, the main inventory or the backpack. The
 * last test skips the input layer and sends transfer packets straight to the server to check its
 * swap and pull limits. Each test begins with start() and reads its results from the static
 * TestHost state.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import com.mojang.blaze3d.platform.InputConstants;

import dev.emi.emi.screen.EmiScreenManager;

import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class KeysAndWheelTest {
	/**
	 * The first test rebinds swap-offhand to mouse button 4, and the option is static client
	 * state, so it is set back to F for the tests that follow.
	 */
	@AfterEach
	void restoreBinding() {
		MC.options.keySwapOffhand.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F));
	}

	/**
	 * Stack sizes of the item entities in the player's level, in the order the level returns them;
	 * thrown items show up here.
	 */
	private static List<Integer> thrown() {
		return player.level().getItemEntities().stream().map(ItemEntity::stack).map(ItemStack::getCount).toList();
	}

	@Test
	void dropSwapAndHotbarKeysActOnTheHoveredEntry() {
		start();
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 40));
		backpack.setStackInSlot(1, stack(Items.DIAMOND, 5));
		player.getInventory().items.set(2, stack(Items.STICK, 7));
		sync();
		overSlot(0);
		// Q alone throws one item and Ctrl+Q throws the rest, so 40 cobblestone leave as drops of
		// 1 and then 39.
		key(GLFW.GLFW_KEY_Q);
		hold(GLFW.GLFW_KEY_LEFT_CONTROL, true);
		key(GLFW.GLFW_KEY_Q);
		hold(GLFW.GLFW_KEY_LEFT_CONTROL, false);
		assertEquals(List.of(1, 39), thrown());
		assertEquals(0, count(0));

		overSlot(1);
		// F swaps the hovered slot with the empty offhand, which moves all 5 diamonds and leaves
		// slot 1 empty. Key 3 then swaps with inventory index 2 and brings the 7 sticks in.
		key(GLFW.GLFW_KEY_F);
		assertEquals(5, player.getInventory().offhand.get(0).getCount());
		key(GLFW.GLFW_KEY_3);
		assertEquals(Items.STICK, backpack.getStackInSlot(1).getItem());
		assertTrue(player.getInventory().items.get(2).isEmpty());

		// With swap-offhand bound to a mouse button, that button swaps too: the sticks go to the
		// offhand and the diamonds come back to slot 1.
		MC.options.keySwapOffhand.setKey(InputConstants.Type.MOUSE.getOrCreate(GLFW.GLFW_MOUSE_BUTTON_4));
		click(GLFW.GLFW_MOUSE_BUTTON_4);
		assertEquals(Items.STICK, player.getInventory().offhand.get(0).getItem());
		assertEquals(Items.DIAMOND, backpack.getStackInSlot(1).getItem());

		// While the search box has focus, Q is typed text and throws nothing. A hovered search
		// result still takes the key, and 5 becomes 4.
		EmiScreenManager.search.setFocused(true);
		key(GLFW.GLFW_KEY_Q);
		assertEquals(5, count(1), "typing in the search box");
		EmiScreenManager.search.setFocused(false);
		EmiScreenManager.search.setValue("diamond");
		overCell(0);
		key(GLFW.GLFW_KEY_Q);
		assertEquals(4, count(1), "on a search result");
	}

	@Test
	void wheelPushesToTheInventoryAndPullsBack() {
		start();
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 10));
		player.getInventory().items.set(15, stack(Items.COBBLESTONE, 20));
		sync();
		overSlot(0);
		// A negative scroll pushes into the inventory, one item per step: 10 becomes 8 and 20
		// becomes 22. Positive steps pull back, and fractions add up, so two half steps pull one
		// item.
		MC.mouseHandler.onScroll(-2);
		assertEquals(8, count(0));
		assertEquals(22, inventoryCount(Items.COBBLESTONE));
		MC.mouseHandler.onScroll(0.5);
		assertEquals(8, count(0), "half a step");
		MC.mouseHandler.onScroll(0.5);
		assertEquals(9, count(0));

		// With the same item on the cursor the wheel moves nothing.
		menu.setCarried(stack(Items.COBBLESTONE, 1));
		MC.mouseHandler.onScroll(3);
		assertEquals(9, count(0), "carrying the same item");
	}

	@Test
	void swapAndPullRules() {
		start();
		backpack.setStackInSlot(0, stack(Items.DIAMOND, 5));
		player.getInventory().items.set(4, stack(Items.COBBLESTONE, 80));
		// The swap can put only one max stack of 64 of the 80 cobblestone into the slot, so 16
		// stay at index 4. The displaced diamonds go elsewhere in the inventory.
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, 0, -1, stack(Items.DIAMOND, 5), 5, BackpackTransferPacket.ACTION_SWAP, 4));
		assertEquals(64, count(0), "the slot takes what it can");
		assertEquals(16, player.getInventory().items.get(4).getCount());
		assertEquals(5, inventoryCount(Items.DIAMOND), "the displaced stack goes to the inventory");

		player.getInventory().items.set(20, stack(Items.COBBLESTONE, 10));
		// Slot 0 already holds 64 cobblestone, so asking to pull 4 moves nothing, and the
		// inventory keeps 16 + 10 = 26.
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, 0, -1, stack(Items.COBBLESTONE, 64), 4, BackpackTransferPacket.ACTION_WHEEL_PULL, 0));
		assertEquals(64, count(0));
		assertEquals(26, inventoryCount(Items.COBBLESTONE), "a full slot stops the pull");
	}
}
