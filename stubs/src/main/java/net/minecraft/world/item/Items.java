// Stand-in for Minecraft: the item registry with the few vanilla items the host uses.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Items {
	private static final Map<ResourceLocation, Item> REGISTRY = new LinkedHashMap<>();
	public static final Item AIR = register(new Item("minecraft:air", "Air", 64));
	public static final Item OAK_LOG = register(new Item("minecraft:oak_log", "Oak Log", 64));
	public static final Item OAK_PLANKS = register(new Item("minecraft:oak_planks", "Oak Planks", 64));
	public static final Item STICK = register(new Item("minecraft:stick", "Stick", 64));
	public static final Item CRAFTING_TABLE = register(new Item("minecraft:crafting_table", "Crafting Table", 64));
	public static final Item COBBLESTONE = register(new Item("minecraft:cobblestone", "Cobblestone", 64));
	public static final Item DIAMOND = register(new Item("minecraft:diamond", "Diamond", 64));
	public static final Item ENDER_PEARL = register(new Item("minecraft:ender_pearl", "Ender Pearl", 16));

	private Items() {
	}

	public static <T extends Item> T register(T item) {
		REGISTRY.put(item.getId(), item);
		return item;
	}

	public static Item byId(ResourceLocation id) {
		Item item = REGISTRY.get(id);
		// An unknown id throws here, whereas Minecraft's item registry gives air.
		if (item == null) {
			throw new IllegalArgumentException("Unknown item " + id);
		}
		return item;
	}

	/** Every registered item but air, in registration order. */
	public static List<Item> all() {
		List<Item> items = new ArrayList<>(REGISTRY.values());
		items.remove(AIR);
		return Collections.unmodifiableList(items);
	}
}
