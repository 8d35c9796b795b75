/*
 * Stops EMI's mouseDragged from acting on backpack stacks it displays. At the start of the method,
 * the stack under the cursor is looked up. If it is a BackpackEmiIngredient or a
 * BackpackPlaceholderIngredient, the method returns false, so EMI starts no drag from a backpack
 * entry.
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
public abstract class EmiScreenManagerMouseDraggedMixin {

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true)
    private static void emisophisticatedbackpacks$disableBackpackEmiDrag(double mouseX, double mouseY, int button,
                                                             double deltaX, double deltaY,
                                                             CallbackInfoReturnable<Boolean> cir) {
        EmiStackInteraction hovered = EmiScreenManager.getHoveredStack((int) mouseX, (int) mouseY, false);
        if (hovered.getStack() instanceof BackpackEmiIngredient || hovered.getStack() instanceof BackpackPlaceholderIngredient) {
            // Returning early skips all of EMI's drag handling for this event. False reports the
            // drag as unhandled.
            cir.setReturnValue(false);
        }
    }
}
