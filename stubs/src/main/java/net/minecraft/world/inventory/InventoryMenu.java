// Stand-in for Minecraft: the menu a player has open when no other is, over the 36 main slots.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	public InventoryMenu(Inventory inventory) {
		super(0);
		addPlayerSlots(this, inventory);
	}

	/** Main slots 9-35, then the hotbar 0-8, at the usual screen positions. */
	static void addPlayerSlots(AbstractContainerMenu menu, Inventory inventory) {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 9; column++) {
				menu.addSlot(new Slot(inventory, 9 + row * 9 + column, 8 + column * 18, 84 + row * 18));
			}
		}
		for (int column = 0; column < 9; column++) {
			menu.addSlot(new Slot(inventory, column, 8 + column * 18, 142));
		}
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		return index < 27 ? moveSlot(player, index, 27, 36, false) : moveSlot(player, index, 0, 27, false);
	}
}
