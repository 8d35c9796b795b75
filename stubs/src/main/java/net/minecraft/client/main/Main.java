// Stand-in for Minecraft's client start, the example: loads the mods, logs a player in wearing a
// backpack, opens a crafting table and prints what EMI's EMPTY sidebar shows.
package net.minecraft.client.main;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.screen.EmiScreenManager;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/**
 * Runs one scripted frame and prints it rather than starting the game, while Minecraft's Main
 * parses launch arguments and runs the client loop.
 */
public class Main {
	public static void main(String[] args) {
		ModLoader.loadMods(Dist.CLIENT, Path.of("config"));

		ServerPlayer player = new ServerPlayer(new Level(), UUID.randomUUID());
		ItemStack backpack = new ItemStack(ModItems.BACKPACK);
		InventoryHandler contents = BackpackWrapper.fromStack(backpack).getInventoryHandler();
		contents.setStackSizeMultiplier(32);
		contents.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 1500));
		contents.setStackInSlot(1, new ItemStack(Items.OAK_LOG, 12));
		contents.setStackInSlot(4, new ItemStack(Items.DIAMOND, 3));
		contents.setStackInSlot(9, new ItemStack(Items.ENDER_PEARL));
		for (int slot = 24; slot < 27; slot++) {
			contents.setSlotLocked(slot, true);
		}
		player.getInventory().armor.set(2, backpack);

		Minecraft minecraft = Minecraft.getInstance();
		minecraft.joinWorld(player);
		CraftingMenu menu = new CraftingMenu(1, player.getInventory());
		player.containerMenu = menu;
		minecraft.setScreen(new CraftingScreen(menu));
		GuiGraphics frame = minecraft.render();

		EmiScreenManager.SidebarPanel sidebar = EmiScreenManager.getPanels().stream().filter(panel -> panel.getType() == SidebarType.EMPTY).findFirst().orElseThrow();
		System.out.println(SidebarType.EMPTY.getText().getString() + " - " + SidebarType.EMPTY.getDescription().getString());
		EmiScreenManager.ScreenSpace space = sidebar.space;
		String lockedTooltip = null;
		for (int row = 0; row < space.th; row++) {
			StringBuilder line = new StringBuilder();
			for (int column = 0; column < space.tw; column++) {
				int x = space.tx + column * 18;
				int y = space.ty + row * 18;
				EmiIngredient cell = EmiApi.getHoveredStack(x, y, true).getStack();
				if (cell.isEmpty() && !cell.getTooltip().isEmpty()) {
					lockedTooltip = ((ClientTextTooltip) cell.getTooltip().get(0)).text().text();
				}
				line.append(String.format("%-18s", describe(cell, frame, x, y)));
			}
			if (!line.toString().replace(".", "").isBlank()) {
				System.out.println(line.toString().stripTrailing());
			}
		}
		System.out.println("locked: " + lockedTooltip);
	}

	/** A cell as a player sees it: the item and the amount drawn on it, "locked", or "." for a blank. */
	private static String describe(EmiIngredient cell, GuiGraphics frame, int x, int y) {
		if (cell.isEmpty()) {
			return cell.getTooltip().isEmpty() ? "." : "locked";
		}
		String amount = frame.drawn().stream().filter(drawn -> drawn.x() == x + 1 && drawn.y() == y + 10)
			.map(GuiGraphics.Drawn::what).findFirst().orElse("1");
		return cell.getEmiStacks().get(0).getItemStack().getItem().getId().path() + " " + amount;
	}
}
