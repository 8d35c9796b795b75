// Stand-in for EMI: the index of every item, in registry order.
package dev.emi.emi.registry;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EmiStackList {
	public static List<EmiStack> stacks = List.of();

	private EmiStackList() {
	}

	public static void reload() {
		stacks = Items.all().stream().map(item -> EmiStack.of(new ItemStack(item))).toList();
	}

	/** The position of the ingredient's first stack in the index; past the end when it is not there. */
	public static int getIndex(EmiIngredient ingredient) {
		List<EmiStack> emiStacks = ingredient.getEmiStacks();
		int index = emiStacks.isEmpty() ? -1 : stacks.indexOf(emiStacks.get(0));
		return index < 0 ? Integer.MAX_VALUE : index;
	}
}
