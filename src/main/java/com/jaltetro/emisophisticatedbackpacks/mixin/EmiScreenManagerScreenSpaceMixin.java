/*
 * Replaces what EMI's screen spaces list for the EMPTY sidebar type with stacks from
 * BackpackSidebar. The result is set at the start of getStacks, so EMI's own list for that space
 * is never built.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSidebar;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.screen.EmiScreenManager;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.emi.emi.screen.EmiScreenManager$ScreenSpace")
public abstract class EmiScreenManagerScreenSpaceMixin {

    @Inject(method = "getStacks", at = @At("HEAD"), cancellable = true)
    private void emisophisticatedbackpacks$paginateBackpacks(CallbackInfoReturnable<List<? extends EmiIngredient>> cir) {
        EmiScreenManager.ScreenSpace space = (EmiScreenManager.ScreenSpace) (Object) this;
        if (space.getType() == SidebarType.EMPTY) {
            // The empty sidebar type shows backpack contents, filtered by the search text when there is one.
            // Other sidebar types keep EMI's default behavior.
            if (!EmiScreenManager.search.getValue().isEmpty()) {
                // With search text, the whole filtered result is returned. The page size is not
                // passed on this path.
                cir.setReturnValue(BackpackSidebar.getFilteredSearchStacks(EmiScreenManager.search.getValue()));
            } else {
                // space.pageSize and space.tw are handed over so that BackpackSidebar can shape
                // its list to this space.
                cir.setReturnValue(BackpackSidebar.getStacks(space.pageSize, space.tw));
            }
        }
    }
}
