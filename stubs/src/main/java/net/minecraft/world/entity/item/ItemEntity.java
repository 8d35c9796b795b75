// Stand-in for Minecraft: an item stack lying in the world after a player dropped it.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record ItemEntity(ItemStack stack, Player thrower) {
}
