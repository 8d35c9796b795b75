// Stand-in for Minecraft: a plain container that tells its listeners when it changes.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleContainer implements Container {
	private final ItemStack[] items;
	private final List<Runnable> listeners = new ArrayList<>();

	public SimpleContainer(int size) {
		items = new ItemStack[size];
		Arrays.fill(items, ItemStack.EMPTY);
	}

	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	@Override
	public int getContainerSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int slot) {
		// An out-of-range slot throws here, while Minecraft's SimpleContainer returns EMPTY.
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
		setChanged();
	}

	@Override
	public void setChanged() {
		listeners.forEach(Runnable::run);
	}
}
