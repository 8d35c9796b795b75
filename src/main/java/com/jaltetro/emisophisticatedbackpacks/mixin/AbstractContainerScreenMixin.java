/*
 * Starts a Shift+B deposit from a left click in any container screen. The integration must be
 * enabled, Shift and B must be held, and the slot under the mouse must hold an item. The click
 * then arms ShiftBDragTransfer with that slot and asks BackpackClickHandler to deposit the slot's
 * stack. MouseHandlerMixin continues the transfer while the mouse is dragged.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClickHandler;
import com.jaltetro.emisophisticatedbackpacks.backpack.ShiftBDragTransfer;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void emisophisticatedbackpacks$handleShiftBDepositClick(double mouseX, double mouseY, int button,
                                                                     CallbackInfoReturnable<Boolean> cir) {
        if (!Config.ENABLE_INTEGRATION.get()) {
            return;
        }
        // Button 0 is the left button; any other button, or a missing modifier, leaves the click
        // to the screen.
        if (button != 0 || !Screen.hasShiftDown() || !isBKeyDown()) {
            return;
        }

        Slot slot = ((AbstractContainerScreen<?>) (Object) this).getSlotUnderMouse();
        if (slot == null || !slot.hasItem()) {
            return;
        }

        // The drag is armed even when the deposit below fails. Because the clicked slot is
        // recorded as the last source, dragging over it again does not deposit it a second time.
        ShiftBDragTransfer.start(slot);
        if (BackpackClickHandler.handleShiftBDeposit(slot.getItem(), slot.index)) {
            // Setting a return value skips the screen's own click handling and reports the click
            // as handled. If the deposit fails, the normal click runs.
            cir.setReturnValue(true);
        }
    }

    /**
     * B is read straight from the GLFW window state instead of a key mapping, so the key cannot be
     * rebound.
     */
    private static boolean isBKeyDown() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_B);
    }
}
