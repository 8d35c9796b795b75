// Stand-in for Minecraft: mouse input from the host, posted as NeoForge screen events and passed to
// the screen when no listener cancels it.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Hands window positions to screens unscaled and posts only the Pre events, while Minecraft
 * divides them down to GUI coordinates and NeoForge also posts a Post event after each screen
 * call.
 */
public class MouseHandler {
	private final Minecraft minecraft;
	private double xpos;
	private double ypos;
	private double accumulatedDX;
	private double accumulatedDY;
	/** The button held down, or -1. */
	private int activeButton = -1;

	public MouseHandler(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public double xpos() {
		return xpos;
	}

	public double ypos() {
		return ypos;
	}

	public void onPress(int button, boolean pressed) {
		activeButton = pressed ? button : -1;
		Screen screen = minecraft.screen;
		if (screen == null) {
			return;
		}
		if (pressed) {
			if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, xpos, ypos, button)).isCanceled()) {
				screen.mouseClicked(xpos, ypos, button);
			}
		} else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, xpos, ypos, button)).isCanceled()) {
			screen.mouseReleased(xpos, ypos, button);
		}
	}

	public void onMove(double x, double y) {
		accumulatedDX += x - xpos;
		accumulatedDY += y - ypos;
		xpos = x;
		ypos = y;
		handleAccumulatedMovement();
	}

	private void handleAccumulatedMovement() {
		Screen screen = minecraft.screen;
		if (screen != null) {
			screen.mouseMoved(xpos, ypos);
			if (activeButton != -1) {
				lambda$handleAccumulatedMovement$11(screen, xpos, ypos, accumulatedDX, accumulatedDY);
			}
		}
		accumulatedDX = 0;
		accumulatedDY = 0;
	}

	/** A drag with a button held: the pre-event, then the screen's own drag. */
	private void lambda$handleAccumulatedMovement$11(Screen screen, double mouseX, double mouseY, double deltaX, double deltaY) {
		if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, activeButton, deltaX, deltaY)).isCanceled()) {
			screen.mouseDragged(mouseX, mouseY, activeButton, deltaX, deltaY);
		}
	}

	public void onScroll(double deltaY) {
		Screen screen = minecraft.screen;
		if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(screen, xpos, ypos, 0, deltaY)).isCanceled()) {
			screen.mouseScrolled(xpos, ypos, 0, deltaY);
		}
	}
}
