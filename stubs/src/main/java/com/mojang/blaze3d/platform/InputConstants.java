// Stand-in for Minecraft's input constants: keys and mouse buttons as bindable values, and key state read from the window.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
	public static final int KEY_B = GLFW.GLFW_KEY_B;
	public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_UNKNOWN);

	private InputConstants() {
	}

	public static boolean isKeyDown(long window, int key) {
		Window found = Window.byHandle(window);
		return found != null && found.isKeyDown(key);
	}

	/** The key for a key event: its key code, or its scan code when the key code is unknown. */
	public static Key getKey(int keyCode, int scanCode) {
		return keyCode == GLFW.GLFW_KEY_UNKNOWN ? Type.SCANCODE.getOrCreate(scanCode) : Type.KEYSYM.getOrCreate(keyCode);
	}

	public enum Type {
		KEYSYM, SCANCODE, MOUSE;

		public Key getOrCreate(int value) {
			return new Key(this, value);
		}
	}

	public record Key(Type type, int value) {
	}
}
