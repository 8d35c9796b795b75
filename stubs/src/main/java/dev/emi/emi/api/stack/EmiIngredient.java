// Stand-in for EMI: something shown in EMI's lists: one or more stacks with an amount and a chance.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;

public interface EmiIngredient {
	int RENDER_ICON = 0b001;
	int RENDER_AMOUNT = 0b010;

	List<EmiStack> getEmiStacks();

	boolean isEmpty();

	EmiIngredient copy();

	long getAmount();

	EmiIngredient setAmount(long amount);

	float getChance();

	EmiIngredient setChance(float chance);

	void render(GuiGraphics draw, int x, int y, float delta, int flags);

	List<ClientTooltipComponent> getTooltip();
}
