/*
 * Changes which recipe handler EMI uses when filling a recipe. The integration must be enabled, a
 * player must exist, the backpack cache must be valid and the screen must not be a
 * StorageScreenBase. In that case the first handler that supports the recipe is wrapped in
 * BackpackAwareRecipeHandler, provided it is a StandardRecipeHandler. In all other cases EMI's own
 * getFirstValidHandler runs unchanged.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.integration.BackpackAwareRecipeHandler;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EmiRecipeFiller.class)
public abstract class EmiRecipeFillerMixin {

    /**
     * Wraps the first handler supporting the recipe in the backpack-aware handler;
     * Sophisticated storage screens keep the regular handler.
     */
    @Inject(method = "getFirstValidHandler", at = @At("HEAD"), cancellable = true)
    private static void emisophisticatedbackpacks$preferBackpackAwareHandler(EmiRecipe recipe,
                                                                AbstractContainerScreen<?> screen,
                                                                CallbackInfoReturnable<EmiRecipeHandler<?>> cir) {
        if (!Config.ENABLE_INTEGRATION.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Without a player or a valid backpack cache there are no backpack stacks to offer, so EMI
        // picks the handler as usual.
        if (minecraft.player == null || !BackpackClientCache.isValid()) {
            return;
        }

        if (screen instanceof StorageScreenBase) {
            return;
        }

        // Handler order matters: the first handler whose supportsRecipe is true becomes the
        // delegate, and later ones are not considered.
        List<EmiRecipeHandler> handlers = EmiRecipeFiller.getAllHandlers(screen);
        EmiRecipeHandler<?> delegate = null;

        for (EmiRecipeHandler<?> handler : handlers) {
            if (handler.supportsRecipe(recipe)) {
                delegate = handler;
                break;
            }
        }

        // The pattern match fails when no handler matched, because delegate is still null, and
        // also for non-standard handlers. In both cases no return value is set and EMI's lookup
        // continues.
        if (delegate instanceof StandardRecipeHandler<?> standardHandler) {
            cir.setReturnValue(new BackpackAwareRecipeHandler(standardHandler));
        }
    }
}
