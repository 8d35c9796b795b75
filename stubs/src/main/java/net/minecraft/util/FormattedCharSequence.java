// Stand-in for Minecraft: text laid out for drawing, here just the resolved string.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
