// Stand-in for Minecraft: the key bindings the mod reads, with their default keys.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
	public final KeyMapping keyDrop = new KeyMapping(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_Q));
	public final KeyMapping keySwapOffhand = new KeyMapping(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_F));
	public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];

	public Options() {
		for (int i = 0; i < 9; i++) {
			keyHotbarSlots[i] = new KeyMapping(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_1 + i));
		}
	}
}
