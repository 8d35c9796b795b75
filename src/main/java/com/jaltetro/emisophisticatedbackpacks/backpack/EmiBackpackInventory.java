/*
 * Adds non-empty backpack stacks to an EMI player inventory when integration is enabled, so that
 * entries equal under the default comparison add up their amounts.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.Config;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.stack.Comparison;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class EmiBackpackInventory {
    private EmiBackpackInventory() {
    }

    public static void appendTo(EmiPlayerInventory target, List<ItemStack> backpackStacks) {
        if (!Config.ENABLE_INTEGRATION.get()) return;
        for (ItemStack itemStack : backpackStacks) {
            if (itemStack.isEmpty()) continue;
            EmiStack stack = EmiStack.of(itemStack).comparison(Comparison.DEFAULT_COMPARISON);
            // The stack serves as its own map key; an existing equal entry has its amount
            // increased in place and is kept.
            target.inventory.merge(stack, stack, (a, b) -> {
                a.setAmount(a.getAmount() + b.getAmount());
                return a;
            });
        }
    }
}
