// Stand-in for Minecraft: a binding to a key or a mouse button.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
	private InputConstants.Key key;

	public KeyMapping(InputConstants.Key key) {
		this.key = key;
	}

	public void setKey(InputConstants.Key key) {
		this.key = key;
	}

	public boolean isActiveAndMatches(InputConstants.Key pressed) {
		return !pressed.equals(InputConstants.UNKNOWN) && pressed.equals(key);
	}

	public boolean matchesMouse(int button) {
		return key.type() == InputConstants.Type.MOUSE && key.value() == button;
	}
}
