// Stand-in for Minecraft's game window: its handle, its gui size and which keys the host holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Window {
	private static final Map<Long, Window> WINDOWS = new ConcurrentHashMap<>();
	private final long handle;
	private final int guiScaledWidth;
	private final int guiScaledHeight;
	private final Set<Integer> keysDown = new HashSet<>();

	public Window(int guiScaledWidth, int guiScaledHeight) {
		// The handle is a count of the windows made so far, not a GLFW window pointer as in
		// Minecraft.
		this.handle = WINDOWS.size() + 1L;
		this.guiScaledWidth = guiScaledWidth;
		this.guiScaledHeight = guiScaledHeight;
		WINDOWS.put(handle, this);
	}

	static Window byHandle(long handle) {
		return WINDOWS.get(handle);
	}

	public long getWindow() {
		return handle;
	}

	public int getGuiScaledWidth() {
		return guiScaledWidth;
	}

	public int getGuiScaledHeight() {
		return guiScaledHeight;
	}

	/**
	 * Key state lives in this set, which the host sets, whereas Minecraft asks GLFW.
	 */
	public void setKeyDown(int key, boolean down) {
		if (down) {
			keysDown.add(key);
		} else {
			keysDown.remove(key);
		}
	}

	boolean isKeyDown(int key) {
		return keysDown.contains(key);
	}
}
