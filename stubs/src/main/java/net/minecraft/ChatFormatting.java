// Stand-in for Minecraft: the text colours the mod styles its components with.
package net.minecraft;

public enum ChatFormatting {
	WHITE, GRAY, DARK_GRAY, YELLOW
}
