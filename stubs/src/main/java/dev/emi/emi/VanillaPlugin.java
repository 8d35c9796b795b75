// Stand-in for EMI: EMI's own plugin: the crafting recipes and the crafting table's handler.
package dev.emi.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiCraftingRecipe;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;

import java.util.List;

import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.RecipeManager;

@EmiEntrypoint
public class VanillaPlugin implements EmiPlugin {
	@Override
	public void register(EmiRegistry registry) {
		RecipeManager.getRecipes().forEach(recipe -> registry.addRecipe(new EmiCraftingRecipe(recipe)));
		registry.addRecipeHandler(CraftingMenu.class, new CraftingRecipeHandler());
	}

	/** Sources are the grid and the player's slots; the grid is slots 1-9 and the result slot 0. */
	static class CraftingRecipeHandler implements StandardRecipeHandler<CraftingMenu> {
		@Override
		public List<Slot> getInputSources(CraftingMenu handler) {
			return handler.slots.subList(1, 46);
		}

		@Override
		public List<Slot> getCraftingSlots(CraftingMenu handler) {
			return handler.slots.subList(1, 10);
		}

		@Override
		public Slot getOutputSlot(CraftingMenu handler) {
			return handler.slots.get(0);
		}

		@Override
		public boolean supportsRecipe(EmiRecipe recipe) {
			return recipe instanceof EmiCraftingRecipe;
		}
	}
}
