// Stand-in for EMI: a handler over menu slots: EMI plans the fill from the input sources and
// moves the planned stacks from them into the crafting slots.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.registry.EmiRecipeFiller;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public interface StandardRecipeHandler<T extends AbstractContainerMenu> extends EmiRecipeHandler<T> {
	List<Slot> getInputSources(T handler);

	List<Slot> getCraftingSlots(T handler);

	default List<Slot> getCraftingSlots(EmiRecipe recipe, T handler) {
		return getCraftingSlots(handler);
	}

	default Slot getOutputSlot(T handler) {
		return null;
	}

	@Override
	default EmiPlayerInventory getInventory(AbstractContainerScreen<T> screen) {
		return new EmiPlayerInventory(getInputSources(screen.getMenu()).stream().map(slot -> EmiStack.of(slot.getItem())).toList());
	}

	@Override
	default boolean canCraft(EmiRecipe recipe, EmiCraftContext<T> context) {
		return context.getInventory().canCraft(recipe, context.getAmount());
	}

	@Override
	default boolean craft(EmiRecipe recipe, EmiCraftContext<T> context) {
		AbstractContainerScreen<T> screen = context.getScreen();
		List<ItemStack> stacks = EmiRecipeFiller.getStacks(this, recipe, screen, context.getAmount());
		if (stacks == null) {
			return false;
		}
		Minecraft.getInstance().setScreen(screen);
		// EMI sends a fill packet to the server at this point; this stub moves the stacks itself
		// through EmiRecipeFiller.fill.
		EmiRecipeFiller.fill(screen.getMenu(), getInputSources(screen.getMenu()), getCraftingSlots(recipe, screen.getMenu()),
			getOutputSlot(screen.getMenu()), stacks, context.getDestination());
		return true;
	}
}
