// Stand-in for Sophisticated Backpacks: walks the player's inventories ("main", "offhand", "armor")
// for backpacks.
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

import java.util.List;
import java.util.Map;

public class PlayerInventoryProvider {
	private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

	public static PlayerInventoryProvider get() {
		return INSTANCE;
	}

	/** Calls the consumer for each backpack until it returns true. */
	public void runOnBackpacks(Player player, BackpackInventorySlotConsumer consumer) {
		// Only the three vanilla inventories are walked here; Sophisticated Backpacks also walks
		// handlers its compat modules add, such as Curios.
		Map<String, List<ItemStack>> inventories = Map.of(
			"main", player.getInventory().items,
			"offhand", player.getInventory().offhand,
			"armor", player.getInventory().armor);
		for (String name : List.of("main", "offhand", "armor")) {
			List<ItemStack> stacks = inventories.get(name);
			for (int slot = 0; slot < stacks.size(); slot++) {
				ItemStack stack = stacks.get(slot);
				if (stack.getItem() instanceof BackpackItem && consumer.accept(stack, name, "", slot)) {
					return;
				}
			}
		}
	}

	@FunctionalInterface
	public interface BackpackInventorySlotConsumer {
		boolean accept(ItemStack backpack, String inventoryHandlerName, String identifier, int slot);
	}
}
