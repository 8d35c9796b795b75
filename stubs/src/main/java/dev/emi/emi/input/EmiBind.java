// Stand-in for EMI: a binding to keys and mouse buttons.
package dev.emi.emi.input;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

public class EmiBind {
	private final List<InputConstants.Key> keys;

	public EmiBind(InputConstants.Key... keys) {
		this.keys = List.of(keys);
	}

	public boolean matchesMouse(int button) {
		return keys.contains(InputConstants.Type.MOUSE.getOrCreate(button));
	}

	/**
	 * Modifier keys are never checked here, unlike EMI's binds.
	 */
	public boolean matchesKey(int keyCode, int scanCode) {
		return keys.contains(InputConstants.getKey(keyCode, scanCode));
	}
}
