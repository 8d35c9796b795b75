// Stand-in for Minecraft's renderer: nothing is drawn; each draw call is recorded for the host to read.
package net.minecraft.client.gui;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
	private final List<Drawn> drawn = new ArrayList<>();

	public void fill(int x1, int y1, int x2, int y2, int color) {
		drawn.add(new Drawn(String.format("fill %08x", color), x1, y1));
	}

	public void drawString(String text, int x, int y, int color) {
		drawn.add(new Drawn(text, x, y));
	}

	public void renderItem(ItemStack stack, int x, int y) {
		drawn.add(new Drawn(stack.getItem().toString(), x, y));
	}

	public List<Drawn> drawn() {
		return drawn;
	}

	/** One draw call: what was drawn and where. */
	public record Drawn(String what, int x, int y) {
	}
}
