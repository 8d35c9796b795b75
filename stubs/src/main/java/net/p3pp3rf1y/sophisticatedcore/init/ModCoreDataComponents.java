// Stand-in for Sophisticated Core: the data components a storage item stack carries.
package net.p3pp3rf1y.sophisticatedcore.init;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;

import java.util.UUID;
import java.util.function.Supplier;

public final class ModCoreDataComponents {
	/** The id of the storage's contents; a backpack gets one when its inventory is first used. */
	public static final Supplier<DataComponentType<UUID>> STORAGE_UUID = register("storage_uuid", DataComponentType.register("sophisticatedcore:storage_uuid", ByteBufCodecs.UUID));
	/** Slots added by upgrades, above the item's own count. */
	public static final Supplier<DataComponentType<Integer>> NUMBER_OF_INVENTORY_SLOTS = register("number_of_inventory_slots", DataComponentType.register("sophisticatedcore:number_of_inventory_slots", ByteBufCodecs.VAR_INT));
	/** Columns of the storage grid taken by upgrade slots. */
	public static final Supplier<DataComponentType<Integer>> COLUMNS_TAKEN = register("columns_taken", DataComponentType.register("sophisticatedcore:columns_taken", ByteBufCodecs.VAR_INT));

	private ModCoreDataComponents() {
	}

	private static <T> Supplier<DataComponentType<T>> register(String name, DataComponentType<T> type) {
		return () -> type;
	}
}
