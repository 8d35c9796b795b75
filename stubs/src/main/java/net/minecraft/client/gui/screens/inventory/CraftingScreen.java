// Stand-in for Minecraft: the crafting table screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.CraftingMenu;

public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> {
	public CraftingScreen(CraftingMenu menu) {
		super(menu);
	}
}
