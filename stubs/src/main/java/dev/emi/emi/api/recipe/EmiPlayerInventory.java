// Stand-in for EMI: the stacks a recipe may be crafted from, merged by EMI's comparison with their amounts summed.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.Comparison;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmiPlayerInventory {
	public final Map<EmiStack, EmiStack> inventory = new HashMap<>();

	public EmiPlayerInventory(List<EmiStack> stacks) {
		for (EmiStack stack : stacks) {
			if (!stack.isEmpty()) {
				EmiStack key = stack.copy().comparison(Comparison.DEFAULT_COMPARISON);
				inventory.merge(key, key, (a, b) -> a.setAmount(a.getAmount() + b.getAmount()));
			}
		}
	}

	/** Whether every input can be taken {@code times} times, each from the first of its stacks there is enough of. */
	public boolean canCraft(EmiRecipe recipe, int times) {
		Map<EmiStack, Long> used = new HashMap<>();
		for (EmiIngredient input : recipe.getInputs()) {
			if (input.isEmpty()) {
				continue;
			}
			boolean found = false;
			for (EmiStack option : input.getEmiStacks()) {
				EmiStack available = inventory.get(option);
				long needed = used.getOrDefault(option, 0L) + option.getAmount() * times;
				if (available != null && available.getAmount() >= needed) {
					used.put(option, needed);
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}
}
