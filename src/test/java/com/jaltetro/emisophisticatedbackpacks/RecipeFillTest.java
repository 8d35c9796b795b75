/*
 * Fills crafting recipes through EMI in a crafting screen, with the backpack as a source beside
 * the player's inventory. It also sends BackpackRecipeFillPacket directly to check how the server
 * rejects a request or places only part of one. Last, it checks on which screens and with what
 * cache state EMI picks BackpackAwareRecipeHandler.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.integration.BackpackAwareRecipeHandler;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackRecipeFillPacket;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.registry.EmiRecipeFiller;
import dev.emi.emi.runtime.EmiReloadManager;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;

import org.junit.jupiter.api.Test;

class RecipeFillTest {
	/**
	 * The static initializer runs before any test's start(), so recipe() boots TestHost itself
	 * before it asks EMI for the recipe.
	 */
	private static final EmiRecipe STICKS = recipe("stick");

	private static EmiRecipe recipe(String name) {
		TestHost.boot();
		return EmiReloadManager.getRecipe(ResourceLocation.fromNamespaceAndPath("minecraft", name));
	}

	/**
	 * Runs EMI's own fill path and returns its success flag; the current screen must be a
	 * CraftingScreen.
	 */
	private static boolean fill(EmiRecipe recipe, EmiCraftContext.Destination destination, int amount) {
		return EmiRecipeFiller.performFill(recipe, (CraftingScreen) MC.screen, destination, amount);
	}

	@Test
	void fillUsesTheBackpackForWhatTheInventoryLacks() {
		start();
		// Sticks take 2 planks. The one plank in the inventory is used with one from the backpack,
		// so the backpack goes from 3 to 2, 4 sticks land on the cursor, and the grid is left
		// empty.
		player.getInventory().items.set(9, stack(Items.OAK_PLANKS, 1));
		backpack.setStackInSlot(0, stack(Items.OAK_PLANKS, 3));
		sync();
		assertTrue(fill(STICKS, EmiCraftContext.Destination.CURSOR, 1));
		assertEquals(Items.STICK, carried().getItem());
		assertEquals(4, carried().getCount());
		assertEquals(2, count(0));
		assertEquals(0, inventoryCount(Items.OAK_PLANKS));
		assertTrue(menu.slots.subList(1, 10).stream().noneMatch(net.minecraft.world.inventory.Slot::hasItem));
	}

	@Test
	void fillRules() {
		start();
		backpack.setStackInSlot(0, stack(Items.OAK_PLANKS, 5));
		sync();
		// Two crafts need 4 planks, all from the backpack: 5 becomes 1 and the inventory gets 8
		// sticks. The crafting table needs 4 planks and only 1 is left, so the fill fails.
		assertTrue(fill(STICKS, EmiCraftContext.Destination.INVENTORY, 2), "twice over, from the backpack alone");
		assertEquals(8, inventoryCount(Items.STICK));
		assertEquals(1, count(0));
		assertFalse(fill(recipe("crafting_table"), EmiCraftContext.Destination.CURSOR, 1), "not enough planks");

		// Menu slots 1 to 9 form the crafting grid. The layout asks for 1 plank in the first cell
		// and 2 in the fourth.
		List<Integer> grid = List.of(1, 2, 3, 4, 5, 6, 7, 8, 9);
		List<ItemStack> threePlanks = List.of(stack(Items.OAK_PLANKS, 1), ItemStack.EMPTY, ItemStack.EMPTY, stack(Items.OAK_PLANKS, 2),
			ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY);
		backpack.setStackInSlot(0, stack(Items.OAK_PLANKS, 2));
		// An unknown slot id in the list rejects the whole request, and the backpack keeps both
		// planks.
		PacketDistributor.sendToServer(new BackpackRecipeFillPacket(menu.containerId, 1, List.of(999), grid, 0, threePlanks));
		assertEquals(2, count(0), "a bad slot id drops the request");
		// One plank fills the first cell, but the single plank left is short of the two the fourth
		// cell needs. It goes to the inventory, and no result is crafted.
		PacketDistributor.sendToServer(new BackpackRecipeFillPacket(menu.containerId, 1, List.of(), grid, 0, threePlanks));
		assertEquals(1, menu.slots.get(1).getItem().getCount(), "the first plank is placed");
		assertTrue(menu.slots.get(4).getItem().isEmpty(), "the second needs two");
		assertEquals(1, inventoryCount(Items.OAK_PLANKS), "what was gathered for it goes back");
		assertTrue(carried().isEmpty(), "no result is taken");

		// On a backpack storage screen EMI does not pick the backpack-aware handler. On the
		// crafting screen it does, but only while the client cache is valid.
		StorageScreenBase<?> storage = new StorageScreenBase<>(menu);
		MC.setScreen(storage);
		assertFalse(EmiRecipeFiller.getFirstValidHandler(STICKS, storage) instanceof BackpackAwareRecipeHandler);
		openCrafting();
		assertInstanceOf(BackpackAwareRecipeHandler.class, EmiRecipeFiller.getFirstValidHandler(STICKS, (CraftingScreen) MC.screen));
		BackpackClientCache.invalidate();
		assertFalse(EmiRecipeFiller.getFirstValidHandler(STICKS, (CraftingScreen) MC.screen) instanceof BackpackAwareRecipeHandler);
	}
}
