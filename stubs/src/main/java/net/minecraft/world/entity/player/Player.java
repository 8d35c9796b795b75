// Stand-in for Minecraft: a player with an inventory, the menu open and the world it stands in.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Player {
	private final Level level;
	private final UUID uuid;
	private final Inventory inventory = new Inventory(this);
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;

	protected Player(Level level, UUID uuid) {
		this.level = level;
		this.uuid = uuid;
		this.inventoryMenu = new InventoryMenu(inventory);
		this.containerMenu = inventoryMenu;
	}

	public Level level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public Inventory getInventory() {
		return inventory;
	}

	/** Throws the stack into the world; returns the entity, or null for an empty stack. */
	public ItemEntity drop(ItemStack stack, boolean retainOwnership) {
		if (stack.isEmpty()) {
			return null;
		}
		ItemEntity entity = new ItemEntity(stack, retainOwnership ? this : null);
		level.addFreshEntity(entity);
		return entity;
	}
}
