// Stand-in for EMI: the container screen EMI is shown on, if any.
package dev.emi.emi.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public class EmiScreenBase {
	private final Screen screen;

	private EmiScreenBase(Screen screen) {
		this.screen = screen;
	}

	public static EmiScreenBase getCurrent() {
		Screen screen = Minecraft.getInstance().screen;
		return new EmiScreenBase(screen instanceof AbstractContainerScreen<?> ? screen : null);
	}

	public boolean isEmpty() {
		return screen == null;
	}
}
