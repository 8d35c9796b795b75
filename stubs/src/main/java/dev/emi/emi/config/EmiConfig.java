// Stand-in for EMI: the bindings that open recipes and uses of a stack.
package dev.emi.emi.config;

import com.mojang.blaze3d.platform.InputConstants;

import dev.emi.emi.input.EmiBind;

import org.lwjgl.glfw.GLFW;

public final class EmiConfig {
	public static final EmiBind viewRecipes = new EmiBind(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_R), InputConstants.Type.MOUSE.getOrCreate(0));
	public static final EmiBind viewUses = new EmiBind(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_U), InputConstants.Type.MOUSE.getOrCreate(1));

	private EmiConfig() {
	}
}
