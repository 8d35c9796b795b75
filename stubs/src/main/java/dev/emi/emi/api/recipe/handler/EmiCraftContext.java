// Stand-in for EMI: one fill request: the screen, the usable stacks, how many times and where the result goes.
package dev.emi.emi.api.recipe.handler;

import dev.emi.emi.api.recipe.EmiPlayerInventory;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class EmiCraftContext<T extends AbstractContainerMenu> {
	private final AbstractContainerScreen<T> screen;
	private final EmiPlayerInventory inventory;
	private final int amount;
	private final Destination destination;

	public EmiCraftContext(AbstractContainerScreen<T> screen, EmiPlayerInventory inventory, int amount, Destination destination) {
		this.screen = screen;
		this.inventory = inventory;
		this.amount = amount;
		this.destination = destination;
	}

	public AbstractContainerScreen<T> getScreen() {
		return screen;
	}

	public EmiPlayerInventory getInventory() {
		return inventory;
	}

	public int getAmount() {
		return amount;
	}

	public Destination getDestination() {
		return destination;
	}

	public enum Destination {
		NONE, CURSOR, INVENTORY
	}
}
