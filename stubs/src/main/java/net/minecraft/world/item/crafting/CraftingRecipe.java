// Stand-in for Minecraft: a shaped crafting recipe over the 3x3 grid (AIR where the grid stays empty).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public record CraftingRecipe(ResourceLocation id, List<Item> pattern, ItemStack result) {
	public boolean matches(Container grid) {
		for (int i = 0; i < pattern.size(); i++) {
			if (grid.getItem(i).getItem() != pattern.get(i)) {
				return false;
			}
		}
		return true;
	}
}
