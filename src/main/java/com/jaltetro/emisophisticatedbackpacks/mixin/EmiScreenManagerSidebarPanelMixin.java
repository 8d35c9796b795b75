/*
 * Before EMI draws a sidebar panel of the EMPTY type, this reports the panel's state to
 * BackpackSidebar on every render. The panel's page becomes the current backpack index. The
 * space's tx, ty, tw and th are recorded as the sidebar area, or the area is cleared when the
 * panel has no space or is hidden.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSidebar;

import dev.emi.emi.config.SidebarType;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.EmiScreenManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "dev.emi.emi.screen.EmiScreenManager$SidebarPanel")
public abstract class EmiScreenManagerSidebarPanelMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void emisophisticatedbackpacks$trackCurrentBackpack(EmiDrawContext context, int mouseX, int mouseY,
                                                     float delta, CallbackInfo ci) {
        EmiScreenManager.SidebarPanel panel = (EmiScreenManager.SidebarPanel) (Object) this;
        if (panel.getType() == SidebarType.EMPTY) {
            // The panel's page number is used directly as the backpack index, so changing the page
            // changes the current backpack.
            BackpackSidebar.setCurrentBackpackIndex(panel.page);

            if (panel.space != null && panel.isVisible()) {
                BackpackSidebar.setSidebarArea(panel.space.tx, panel.space.ty, panel.space.tw, panel.space.th);
            } else {
                // Clearing the area on every hidden render keeps an old area from being used after
                // the panel disappears.
                BackpackSidebar.clearSidebarArea();
            }
        }
    }
}
