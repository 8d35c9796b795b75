// Stand-in for Minecraft: the crafting output slot; taking from it uses one of each grid item.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
	private final Container craftSlots;

	public ResultSlot(Container craftSlots, Container result, int slot, int x, int y) {
		super(result, slot, x, y);
		this.craftSlots = craftSlots;
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return false;
	}

	@Override
	public void onTake(Player player, ItemStack stack) {
		for (int i = 0; i < craftSlots.getContainerSize(); i++) {
			craftSlots.removeItem(i, 1);
		}
		super.onTake(player, stack);
	}
}
