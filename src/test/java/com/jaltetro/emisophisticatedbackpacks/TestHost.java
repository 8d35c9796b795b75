package com.jaltetro.emisophisticatedbackpacks;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;

import dev.emi.emi.config.SidebarType;
import dev.emi.emi.screen.EmiScreenManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import org.lwjgl.glfw.GLFW;

/** Drives the stand-in host as a player would: loading, joining, the crafting table and input. */
final class TestHost {
	static final Minecraft MC = Minecraft.getInstance();
	static Path configDir;
	static ServerPlayer player;
	static ItemStack backpackStack;
	static InventoryHandler backpack;
	static CraftingMenu menu;
	private static int nextContainerId = 1;

	private static boolean booted;

	private TestHost() {
	}

	/** Loads the mods once, with the configs in a new folder unless a test has set one. */
	static void boot() {
		if (!booted) {
			booted = true;
			try {
				configDir = configDir != null ? configDir : Files.createTempDirectory("config");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			ModLoader.loadMods(Dist.CLIENT, configDir);
		}
	}

	/**
	 * A new player joins wearing an empty 27-slot backpack and opens a crafting table. Waits first,
	 * so no click of an earlier test makes a double click.
	 */
	static void start() {
		boot();
		MC.disconnect();
		try {
			Thread.sleep(260);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		EmiScreenManager.search.setValue("");
		EmiScreenManager.search.setFocused(false);
		for (int key : new int[] {GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_B}) {
			MC.getWindow().setKeyDown(key, false);
		}
		player = new ServerPlayer(new Level(), UUID.randomUUID());
		backpackStack = new ItemStack(ModItems.BACKPACK);
		backpack = BackpackWrapper.fromStack(backpackStack).getInventoryHandler();
		player.getInventory().armor.set(2, backpackStack);
		MC.joinWorld(player);
		openCrafting();
	}

	static void openCrafting() {
		menu = new CraftingMenu(nextContainerId++, player.getInventory());
		player.containerMenu = menu;
		MC.setScreen(new CraftingScreen(menu));
		MC.render();
	}

	/** Logs the player out and in again, then reopens the crafting table. */
	static void relog() {
		MC.disconnect();
		MC.joinWorld(player);
		openCrafting();
	}

	/** Reopens the screen, which asks the server for the backpack again. */
	static void sync() {
		MC.setScreen(MC.screen);
		MC.render();
	}

	static ItemStack stack(Item item, int count) {
		return new ItemStack(item, count);
	}

	static EmiScreenManager.ScreenSpace sidebar() {
		return EmiScreenManager.getPanels().stream().filter(panel -> panel.getType() == SidebarType.EMPTY).findFirst().orElseThrow().space;
	}

	/** The middle of a sidebar cell, as {x, y}. */
	static int[] cellCenter(int cell) {
		EmiScreenManager.ScreenSpace space = sidebar();
		return new int[] {space.tx + cell % space.tw * 18 + 9, space.ty + cell / space.tw * 18 + 9};
	}

	/** Moves the mouse to the middle of a sidebar cell and draws a frame. */
	static void overCell(int cell) {
		int[] center = cellCenter(cell);
		moveTo(center[0], center[1]);
	}

	/** The sidebar cell of a slot of the 9-column backpack, rows padded to the sidebar's width. */
	static int cellOf(int slot) {
		return slot / 9 * sidebar().tw + slot % 9;
	}

	static void overSlot(int slot) {
		overCell(cellOf(slot));
	}

	/** Moves the mouse over a slot of the open menu. */
	static void overMenuSlot(int index) {
		CraftingScreen screen = (CraftingScreen) MC.screen;
		moveTo(screen.slotScreenX(menu.slots.get(index)) + 8, screen.slotScreenY(menu.slots.get(index)) + 8);
	}

	static void moveTo(double x, double y) {
		MC.mouseHandler.onMove(x, y);
		MC.render();
	}

	static void click(int button) {
		MC.mouseHandler.onPress(button, true);
		MC.mouseHandler.onPress(button, false);
		MC.render();
	}

	static void key(int key) {
		MC.keyboardHandler.keyPress(key, 0, true, 0);
		MC.keyboardHandler.keyPress(key, 0, false, 0);
		MC.render();
	}

	static void hold(int key, boolean down) {
		MC.getWindow().setKeyDown(key, down);
	}

	/** How many items the backpack slot holds. */
	static int count(int slot) {
		return backpack.getStackInSlot(slot).getCount();
	}

	static int inventoryCount(Item item) {
		return player.getInventory().items.stream().filter(stack -> stack.is(item)).mapToInt(ItemStack::getCount).sum();
	}

	static ItemStack carried() {
		return player.containerMenu.getCarried();
	}

	static long cacheVersion() {
		return BackpackClientCache.getVersion();
	}
}
