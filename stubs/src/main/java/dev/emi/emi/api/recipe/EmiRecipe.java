// Stand-in for EMI: a recipe as EMI shows it: inputs (EMPTY where nothing goes) and outputs.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface EmiRecipe {
	ResourceLocation getId();

	List<EmiIngredient> getInputs();

	List<EmiStack> getOutputs();
}
