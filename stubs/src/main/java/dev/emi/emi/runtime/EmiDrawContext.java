// Stand-in for EMI: EMI's wrapper around the game's draw calls.
package dev.emi.emi.runtime;

import net.minecraft.client.gui.GuiGraphics;

public class EmiDrawContext {
	private final GuiGraphics raw;

	private EmiDrawContext(GuiGraphics raw) {
		this.raw = raw;
	}

	public static EmiDrawContext wrap(GuiGraphics raw) {
		return new EmiDrawContext(raw);
	}

	public GuiGraphics raw() {
		return raw;
	}
}
