// Stand-in for Minecraft: the small list of crafting recipes the host knows.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import java.util.List;

public final class RecipeManager {
	private static final Item A = Items.AIR;
	/**
	 * Only these three fixed recipes, matched at exact grid positions; Minecraft loads recipes
	 * from data and lets shaped ones shift or mirror.
	 */
	private static final List<CraftingRecipe> RECIPES = List.of(
		recipe("oak_planks", new ItemStack(Items.OAK_PLANKS, 4), Items.OAK_LOG, A, A, A, A, A, A, A, A),
		recipe("stick", new ItemStack(Items.STICK, 4), Items.OAK_PLANKS, A, A, Items.OAK_PLANKS, A, A, A, A, A),
		recipe("crafting_table", new ItemStack(Items.CRAFTING_TABLE), Items.OAK_PLANKS, Items.OAK_PLANKS, A, Items.OAK_PLANKS, Items.OAK_PLANKS, A, A, A, A)
	);

	private RecipeManager() {
	}

	private static CraftingRecipe recipe(String name, ItemStack result, Item... pattern) {
		return new CraftingRecipe(ResourceLocation.fromNamespaceAndPath("minecraft", name), List.of(pattern), result);
	}

	public static List<CraftingRecipe> getRecipes() {
		return RECIPES;
	}

	/** The output of the first recipe the grid matches, or EMPTY. */
	public static ItemStack craft(Container grid) {
		for (CraftingRecipe recipe : RECIPES) {
			if (recipe.matches(grid)) {
				return recipe.result().copy();
			}
		}
		return ItemStack.EMPTY;
	}
}
