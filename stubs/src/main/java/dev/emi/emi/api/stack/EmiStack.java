// Stand-in for EMI: an item with an amount (which may exceed a stack), compared by its comparison.
package dev.emi.emi.api.stack;

import dev.emi.emi.EmiRenderHelper;
import dev.emi.emi.runtime.EmiDrawContext;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Concrete here; in EMI, EmiStack is abstract, and item stacks come from a subclass.
 */
public class EmiStack implements EmiIngredient {
	/**
	 * An ordinary empty item stack of amount zero, not EMI's separate empty-stack type.
	 */
	public static final EmiStack EMPTY = new EmiStack(ItemStack.EMPTY, 0);
	private final ItemStack stack;
	private long amount;
	private float chance = 1;
	private Comparison comparison = Comparison.DEFAULT_COMPARISON;

	private EmiStack(ItemStack stack, long amount) {
		this.stack = stack;
		this.amount = amount;
	}

	public static EmiStack of(ItemStack stack) {
		return of(stack, stack.getCount());
	}

	public static EmiStack of(ItemStack stack, long amount) {
		return stack.isEmpty() ? EMPTY : new EmiStack(stack.copyWithCount(1), amount);
	}

	/** The item with this stack's amount as its count. */
	public ItemStack getItemStack() {
		return stack.copyWithCount((int) Math.min(amount, Integer.MAX_VALUE));
	}

	public Component getName() {
		return stack.getHoverName();
	}

	public EmiStack comparison(Comparison comparison) {
		this.comparison = comparison;
		return this;
	}

	@Override
	public List<EmiStack> getEmiStacks() {
		return List.of(this);
	}

	@Override
	public boolean isEmpty() {
		return stack.isEmpty();
	}

	@Override
	public EmiStack copy() {
		EmiStack copy = new EmiStack(stack, amount);
		copy.chance = chance;
		copy.comparison = comparison;
		return copy;
	}

	@Override
	public long getAmount() {
		return amount;
	}

	@Override
	public EmiStack setAmount(long amount) {
		this.amount = amount;
		return this;
	}

	@Override
	public float getChance() {
		return chance;
	}

	@Override
	public EmiStack setChance(float chance) {
		this.chance = chance;
		return this;
	}

	@Override
	public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
		if (isEmpty()) {
			return;
		}
		if ((flags & RENDER_ICON) != 0) {
			draw.renderItem(stack, x, y);
		}
		if ((flags & RENDER_AMOUNT) != 0 && amount != 1) {
			EmiRenderHelper.renderAmount(EmiDrawContext.wrap(draw), x, y, Component.literal(Long.toString(amount)));
		}
	}

	@Override
	public List<ClientTooltipComponent> getTooltip() {
		// Only the name here, whereas EMI shows the item's full tooltip.
		return isEmpty() ? List.of() : List.of(ClientTooltipComponent.create(getName().getVisualOrderText()));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof EmiStack other && comparison.areEqual(this, other);
	}

	@Override
	public int hashCode() {
		return stack.getItem().hashCode();
	}

	@Override
	public String toString() {
		return amount + " " + stack.getItem();
	}
}
