/*
 * Stops EMI's mouseClicked from acting on backpack stacks it displays. Before EMI handles a click,
 * the stack under the cursor is checked. If it is a BackpackEmiIngredient or a
 * BackpackPlaceholderIngredient, the method returns false without running.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackEmiIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPlaceholderIngredient;

import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.screen.EmiScreenManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EmiScreenManager.class)
public abstract class EmiScreenManagerMouseClickedMixin {
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private static void emisophisticatedbackpacks$suppressBackpackClick(double mouseX, double mouseY, int button,
                                                            CallbackInfoReturnable<Boolean> cir) {
        // The double mouse coordinates are truncated to ints for EMI's hover lookup.
        EmiStackInteraction hovered = EmiScreenManager.getHoveredStack((int) mouseX, (int) mouseY, false);
        if (hovered.getStack() instanceof BackpackEmiIngredient || hovered.getStack() instanceof BackpackPlaceholderIngredient) {
            // False reports that EMI did not handle the click, and all of EMI's click behavior for
            // this stack is skipped.
            cir.setReturnValue(false);
        }
    }
}
