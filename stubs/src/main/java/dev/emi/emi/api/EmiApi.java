// Stand-in for EMI: the API entry points.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.screen.EmiScreenManager;
import dev.emi.emi.screen.RecipeScreen;

import net.minecraft.client.Minecraft;

public final class EmiApi {
	private EmiApi() {
	}

	public static EmiStackInteraction getHoveredStack(int mouseX, int mouseY, boolean notClick) {
		return EmiScreenManager.getHoveredStack(mouseX, mouseY, notClick);
	}

	public static String getSearchText() {
		return EmiScreenManager.search.getValue();
	}

	/** Opens EMI's recipe screen for the ingredient. */
	public static void displayRecipes(EmiIngredient ingredient) {
		Minecraft.getInstance().setScreen(new RecipeScreen());
	}
}
