// Stand-in for Minecraft: the crafting table menu: result slot 0, the 3x3 grid in slots 1-9,
// then the player's main slots and hotbar. The result follows the grid through the recipe list.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;

public class CraftingMenu extends AbstractContainerMenu {
	private final SimpleContainer craftSlots = new SimpleContainer(9);
	private final SimpleContainer resultSlots = new SimpleContainer(1);

	public CraftingMenu(int containerId, Inventory inventory) {
		super(containerId);
		addSlot(new ResultSlot(craftSlots, resultSlots, 0, 124, 35));
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				addSlot(new Slot(craftSlots, column + row * 3, 30 + column * 18, 17 + row * 18));
			}
		}
		InventoryMenu.addPlayerSlots(this, inventory);
		craftSlots.addListener(() -> resultSlots.setItem(0, RecipeManager.craft(craftSlots)));
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		if (index < 10) {
			return moveSlot(player, index, 10, 46, index == 0);
		}
		return index < 37 ? moveSlot(player, index, 37, 46, false) : moveSlot(player, index, 10, 37, false);
	}
}
