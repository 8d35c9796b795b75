/*
 * Turns off EMI's key and mouse bindings for backpack stacks. When the interacted stack is a
 * BackpackEmiIngredient or a BackpackPlaceholderIngredient, stackInteraction returns false before
 * any bind is checked.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackEmiIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPlaceholderIngredient;

import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.input.EmiBind;
import dev.emi.emi.screen.EmiScreenManager;

import java.util.function.Function;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EmiScreenManager.class)
public abstract class EmiScreenManagerStackInteractionMixin {
    @Inject(method = "stackInteraction", at = @At("HEAD"), cancellable = true)
    private static void emisophisticatedbackpacks$disableBackpackRecipeInteractions(EmiStackInteraction stack, Function<EmiBind, Boolean> function, CallbackInfoReturnable<Boolean> cir) {
        if (stack.getStack() instanceof BackpackEmiIngredient || stack.getStack() instanceof BackpackPlaceholderIngredient) {
            // False means no binding was triggered, so recipe lookups, favorites and similar
            // actions do nothing for these stacks.
            cir.setReturnValue(false);
        }
    }
}
