// Stand-in for Sophisticated Backpacks: reads a backpack stack's components; its inventory is kept
// by contents id and made, with a new id, on first use.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class BackpackWrapper implements IBackpackWrapper {
	/**
	 * Contents live only in this static in-memory map, shared by every wrapper and lost when the
	 * JVM exits, whereas Sophisticated Backpacks keeps them in the world's saved data.
	 */
	private static final Map<UUID, InventoryHandler> CONTENTS = new HashMap<>();
	private final ItemStack backpack;

	private BackpackWrapper(ItemStack backpack) {
		this.backpack = backpack;
	}

	public static IBackpackWrapper fromStack(ItemStack backpack) {
		return new BackpackWrapper(backpack);
	}

	@Override
	public ItemStack getBackpack() {
		return backpack;
	}

	@Override
	public int getColumnsTaken() {
		Integer columns = backpack.get(ModCoreDataComponents.COLUMNS_TAKEN.get());
		return columns == null ? 0 : columns;
	}

	@Override
	public Optional<UUID> getContentsUuid() {
		return Optional.ofNullable(backpack.get(ModCoreDataComponents.STORAGE_UUID.get()));
	}

	@Override
	public InventoryHandler getInventoryHandler() {
		UUID id = getContentsUuid().orElseGet(() -> {
			UUID created = UUID.randomUUID();
			backpack.set(ModCoreDataComponents.STORAGE_UUID.get(), created);
			return created;
		});
		return CONTENTS.computeIfAbsent(id, unused -> new InventoryHandler(getNumberOfSlots()));
	}

	private int getNumberOfSlots() {
		Integer extra = backpack.get(ModCoreDataComponents.NUMBER_OF_INVENTORY_SLOTS.get());
		int base = ((BackpackItem) backpack.getItem()).getNumberOfSlots();
		return extra == null ? base : Math.max(base, extra);
	}
}
