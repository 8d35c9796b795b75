// Stand-in for EMI: finds the recipe handler for a screen, plans a fill from the handler's input
// sources, and (standing in for EMI's fill packet, client and server sharing one menu here) moves
// the planned stacks into the crafting slots.
package dev.emi.emi.registry;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EmiRecipeFiller {
	private static final Map<Class<?>, List<EmiRecipeHandler>> HANDLERS = new HashMap<>();

	private EmiRecipeFiller() {
	}

	public static void clearHandlers() {
		HANDLERS.clear();
	}

	public static void addHandler(Class<?> menu, EmiRecipeHandler<?> handler) {
		HANDLERS.computeIfAbsent(menu, unused -> new ArrayList<>()).add(handler);
	}

	public static List<EmiRecipeHandler> getAllHandlers(AbstractContainerScreen<?> screen) {
		return HANDLERS.getOrDefault(screen.getMenu().getClass(), List.of());
	}

	public static EmiRecipeHandler<?> getFirstValidHandler(EmiRecipe recipe, AbstractContainerScreen<?> screen) {
		for (EmiRecipeHandler handler : getAllHandlers(screen)) {
			if (handler.supportsRecipe(recipe)) {
				return handler;
			}
		}
		return null;
	}

	/** The recipe's fill button: fills it {@code amount} times into the screen's menu when the handler can. */
	public static boolean performFill(EmiRecipe recipe, AbstractContainerScreen<?> screen, EmiCraftContext.Destination destination, int amount) {
		EmiRecipeHandler handler = getFirstValidHandler(recipe, screen);
		if (handler == null) {
			return false;
		}
		EmiCraftContext context = new EmiCraftContext(screen, handler.getInventory(screen), amount, destination);
		return handler.canCraft(recipe, context) && handler.craft(recipe, context);
	}

	/**
	 * One stack per crafting slot, each input taken {@code amount} times from the first of its
	 * options the input sources hold enough of; null when the sources fall short.
	 */
	public static <T extends AbstractContainerMenu> List<ItemStack> getStacks(StandardRecipeHandler<T> handler, EmiRecipe recipe, AbstractContainerScreen<T> screen, int amount) {
		T menu = screen.getMenu();
		List<EmiIngredient> inputs = recipe.getInputs();
		if (inputs.size() > handler.getCraftingSlots(recipe, menu).size()) {
			return null;
		}
		EmiPlayerInventory available = new EmiPlayerInventory(handler.getInputSources(menu).stream().map(slot -> EmiStack.of(slot.getItem())).toList());
		List<ItemStack> stacks = new ArrayList<>(inputs.size());
		for (EmiIngredient input : inputs) {
			if (input.isEmpty()) {
				stacks.add(ItemStack.EMPTY);
				continue;
			}
			ItemStack planned = null;
			for (EmiStack option : input.getEmiStacks()) {
				EmiStack held = available.inventory.get(option);
				long needed = option.getAmount() * amount;
				if (held != null && held.getAmount() >= needed) {
					held.setAmount(held.getAmount() - needed);
					planned = option.getItemStack().copyWithCount((int) needed);
					break;
				}
			}
			if (planned == null || planned.getCount() > planned.getMaxStackSize()) {
				return null;
			}
			stacks.add(planned);
		}
		return stacks;
	}

	/** Clears the grid into the player's inventory, fills each crafting slot from the sources, then takes the result. */
	public static void fill(AbstractContainerMenu menu, List<Slot> sources, List<Slot> crafting, Slot output, List<ItemStack> stacks, EmiCraftContext.Destination destination) {
		Player player = Minecraft.getInstance().player;
		for (Slot slot : crafting) {
			if (slot != null && slot.hasItem()) {
				player.getInventory().placeItemBackInInventory(slot.getItem());
				slot.set(ItemStack.EMPTY);
			}
		}
		for (int i = 0; i < stacks.size(); i++) {
			ItemStack wanted = stacks.get(i);
			int gathered = 0;
			for (Slot source : sources) {
				if (gathered < wanted.getCount() && !crafting.contains(source) && ItemStack.isSameItemSameComponents(source.getItem(), wanted)) {
					gathered += source.remove(wanted.getCount() - gathered).getCount();
				}
			}
			if (gathered > 0) {
				crafting.get(i).set(wanted.copyWithCount(gathered));
			}
		}
		if (output != null && destination != EmiCraftContext.Destination.NONE) {
			menu.clicked(output.index, 0, destination == EmiCraftContext.Destination.CURSOR ? ClickType.PICKUP : ClickType.QUICK_MOVE, player);
		}
	}
}
