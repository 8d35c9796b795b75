// Stand-in for Sophisticated Backpacks: the backpack items.
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

public final class ModItems {
	/**
	 * Only two of the mod's backpack tiers exist here.
	 */
	public static final BackpackItem BACKPACK = Items.register(new BackpackItem("sophisticatedbackpacks:backpack", "Backpack", 27));
	public static final BackpackItem IRON_BACKPACK = Items.register(new BackpackItem("sophisticatedbackpacks:iron_backpack", "Iron Backpack", 54));

	private ModItems() {
	}
}
