// Stand-in for Sophisticated Backpacks: a backpack stack's view of its storage.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import java.util.Optional;
import java.util.UUID;

public interface IBackpackWrapper {
	ItemStack getBackpack();

	int getColumnsTaken();

	Optional<UUID> getContentsUuid();

	InventoryHandler getInventoryHandler();
}
