// Stand-in for EMI: a crafting table recipe, one input per grid cell.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class EmiCraftingRecipe implements EmiRecipe {
	private final ResourceLocation id;
	private final List<EmiIngredient> inputs;
	private final List<EmiStack> outputs;

	/**
	 * Built straight from a recipe here; EMI's own constructor takes the inputs, the output and an
	 * id.
	 */
	public EmiCraftingRecipe(CraftingRecipe recipe) {
		this.id = recipe.id();
		this.inputs = recipe.pattern().stream().<EmiIngredient>map(item -> EmiStack.of(new ItemStack(item))).toList();
		this.outputs = List.of(EmiStack.of(recipe.result()));
	}

	@Override
	public ResourceLocation getId() {
		return id;
	}

	@Override
	public List<EmiIngredient> getInputs() {
		return inputs;
	}

	@Override
	public List<EmiStack> getOutputs() {
		return outputs;
	}
}
