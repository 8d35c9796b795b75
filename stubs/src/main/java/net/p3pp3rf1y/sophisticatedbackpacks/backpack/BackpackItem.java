// Stand-in for Sophisticated Backpacks: a backpack item with its base slot count.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

public class BackpackItem extends Item {
	private final int numberOfSlots;

	public BackpackItem(String id, String name, int numberOfSlots) {
		super(id, name, 1);
		this.numberOfSlots = numberOfSlots;
	}

	public int getNumberOfSlots() {
		return numberOfSlots;
	}
}
