/*
 * Replaces the label and description that EMI shows for the EMPTY sidebar type with this mod's
 * translation keys. Other sidebar types keep EMI's text.
 */
package com.jaltetro.emisophisticatedbackpacks.mixin;

import dev.emi.emi.config.SidebarType;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SidebarType.class)
public abstract class SidebarTypeMixin {

    @Inject(method = "getText", at = @At("HEAD"), cancellable = true)
    private void emisophisticatedbackpacks$renameEmptySidebar(CallbackInfoReturnable<Component> cir) {
        // The cast to Object lets the mixin instance be compared with the enum constant it is
        // applied to.
        if ((Object) this == SidebarType.EMPTY) {
            cir.setReturnValue(Component.translatable("emisophisticatedbackpacks.sidebar.type.empty"));
        }
    }

    @Inject(method = "getDescription", at = @At("HEAD"), cancellable = true)
    private void emisophisticatedbackpacks$describeBackpackPage(CallbackInfoReturnable<Component> cir) {
        if ((Object) this == SidebarType.EMPTY) {
            // The description is styled gray; the translation key supplies the text.
            cir.setReturnValue(Component.translatable("emisophisticatedbackpacks.sidebar.description")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
