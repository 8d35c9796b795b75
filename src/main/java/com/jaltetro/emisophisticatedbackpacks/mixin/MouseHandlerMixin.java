/*
 * Continues a Shift+B deposit while the mouse moves. The integration must be enabled, the left
 * button held, Shift and B down, and a transfer started by AbstractContainerScreenMixin must still
 * be active. Each movement event then passes the slot under the mouse to
 * ShiftBDragTransfer.transfer and skips the screen's own drag handling.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.backpack.ShiftBDragTransfer;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    /**
     * The mouse button currently held, as tracked by MouseHandler; 0 is the left button.
     */
    @Shadow
    private int activeButton;

    @Inject(method = "lambda$handleAccumulatedMovement$11", at = @At("HEAD"), cancellable = true)
    private void emisophisticatedbackpacks$handleShiftBDrag(Screen screen, double mouseX, double mouseY,
                                                             double deltaX, double deltaY,
                                                             CallbackInfo ci) {
        if (!Config.ENABLE_INTEGRATION.get()) {
            return;
        }
        if (activeButton != 0 || !Screen.hasShiftDown() || !isBKeyDown()) {
            return;
        }
        // Movement without an armed transfer is left alone, even with Shift and B held.
        if (!ShiftBDragTransfer.isActive()) {
            return;
        }

        Slot slot = null;
        // On screens without slots the slot stays null, and transfer returns false.
        if (screen instanceof AbstractContainerScreen<?> containerScreen) {
            slot = containerScreen.getSlotUnderMouse();
        }
        // transfer ignores the slot that was deposited last. For example, dragging from slot 5
        // across slot 6 for several events deposits slot 6 once.
        ShiftBDragTransfer.transfer(slot);

        // Cancelled on every qualifying movement event, whether or not a transfer happened, so the
        // screen never receives these drags.
        ci.cancel();
    }

    private static boolean isBKeyDown() {
        long window = Minecraft.getInstance().getWindow().getWindow();
        return InputConstants.isKeyDown(window, GLFW.GLFW_KEY_B);
    }
}
