// Stand-in for Minecraft: the world, reduced to the item entities dropped into it.
package net.minecraft.world.level;

import net.minecraft.world.entity.item.ItemEntity;

import java.util.ArrayList;
import java.util.List;

public class Level {
	private final List<ItemEntity> itemEntities = new ArrayList<>();

	public void addFreshEntity(ItemEntity entity) {
		itemEntities.add(entity);
	}

	public List<ItemEntity> getItemEntities() {
		return itemEntities;
	}
}
