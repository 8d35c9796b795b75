// Stand-in for Minecraft: key input from the host, kept as window key state and posted as NeoForge
// screen events before the screen sees it.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
	private final Minecraft minecraft;

	public KeyboardHandler(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void keyPress(int key, int scanCode, boolean pressed, int modifiers) {
		minecraft.getWindow().setKeyDown(key, pressed);
		Screen screen = minecraft.screen;
		if (pressed && screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode, modifiers)).isCanceled()) {
			screen.keyPressed(key, scanCode, modifiers);
		}
	}
}
