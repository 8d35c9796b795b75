// Stand-in for EMI: draws a stack's amount at the bottom of its cell.
package dev.emi.emi;

import dev.emi.emi.runtime.EmiDrawContext;

import net.minecraft.network.chat.Component;

public final class EmiRenderHelper {
	private EmiRenderHelper() {
	}

	public static void renderAmount(EmiDrawContext context, int x, int y, Component amount) {
		context.raw().drawString(amount.getString(), x, y + 9, 0xFFFFFF);
	}
}
