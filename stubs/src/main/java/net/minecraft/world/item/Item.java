// Stand-in for Minecraft: an item type with its id, display name and maximum stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Item {
	private final ResourceLocation id;
	private final String name;
	private final int maxStackSize;

	public Item(String id, String name, int maxStackSize) {
		this.id = ResourceLocation.parse(id);
		this.name = name;
		this.maxStackSize = maxStackSize;
	}

	public ResourceLocation getId() {
		return id;
	}

	public Component getName() {
		return Component.literal(name);
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
