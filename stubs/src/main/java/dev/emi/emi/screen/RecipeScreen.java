// Stand-in for EMI: the recipe screen opened for an ingredient.
package dev.emi.emi.screen;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.client.gui.screens.Screen;

public class RecipeScreen extends Screen {
	private final EmiIngredient ingredient;

	public RecipeScreen(EmiIngredient ingredient) {
		this.ingredient = ingredient;
	}

	public EmiIngredient getIngredient() {
		return ingredient;
	}
}
