// Stand-in for EMI: what a plugin registers into.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface EmiRegistry {
	void addRecipe(EmiRecipe recipe);

	<T extends AbstractContainerMenu> void addRecipeHandler(Class<T> menu, EmiRecipeHandler<T> handler);
}
