package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.EMISophisticatedBackpacks;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackNetwork;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Turns Shift+B deposit requests on EMI ingredients or item stacks into backpack
 * transfer packets sent to the server.
 */
public final class BackpackClickHandler {
    private BackpackClickHandler() {
    }

    /**
     * Shift+B deposit for a raw {@link EmiIngredient}. Ingredients that already come
     * from a backpack are ignored; otherwise the first stack is deposited.
     *
     * <p>{@code sourceSlotIndex = -1} means no preferred slot.
     */
    public static boolean handleShiftBDeposit(EmiIngredient ingredient, int sourceSlotIndex) {
        // Ingredients already coming from a backpack are skipped so a backpack item is not
        // deposited back into it. When there are several stacks, only the first is sent.
        if (ingredient == null || ingredient.isEmpty() || ingredient instanceof BackpackEmiIngredient || ingredient.getEmiStacks().isEmpty()) {
            return false;
        }
        EmiStack stack = ingredient.getEmiStacks().get(0);
        return handleShiftBDeposit(stack.getItemStack(), sourceSlotIndex);
    }

    /**
     * Shift+B deposit for a raw vanilla {@link ItemStack}: asks the server to move the
     * whole stack count into the backpack currently shown in the sidebar.
     */
    public static boolean handleShiftBDeposit(ItemStack stack, int sourceSlotIndex) {
        Minecraft client = Minecraft.getInstance();
        if (!Config.ENABLE_INTEGRATION.get() || client.player == null || client.getConnection() == null) {
            return false;
        }

        // The copy keeps the stack put into the packet separate from the caller's stack.
        ItemStack source = stack.copy();
        if (source.isEmpty()) {
            return false;
        }

        int preferredBackpackIndex = BackpackSidebar.getCurrentBackpackIndex();
        // A negative index means the sidebar shows no backpack, so there is nothing to deposit
        // into.
        if (preferredBackpackIndex < 0) {
            return false;
        }

        // The whole stack count is requested, e.g. a stack of 37 asks the server to move all 37.
        int amount = source.getCount();
        AbstractContainerMenu menu = client.player.containerMenu;
        send(client, new BackpackTransferPacket(
                menu.containerId,
                preferredBackpackIndex,
                -1,
                sourceSlotIndex,
                source,
                amount,
                BackpackTransferPacket.ACTION_DEPOSIT,
                0
        ));
        // True only means the request was sent. The server decides what actually moves.
        return true;
    }

    private static void send(Minecraft client, BackpackTransferPacket packet) {
        // Send details are logged only when the debug config is on. The packet is sent either way.
        if (Config.DEBUG_LOG.get()) {
            EMISophisticatedBackpacks.LOGGER.info("EMISophisticatedBackpacks Shift+B send action={} backpack={} sourceSlot={} amount={}",
                    packet.action(), packet.backpackIndex(), packet.sourceSlotIndex(), packet.amount());
        }
        BackpackNetwork.sendToServer(packet);
    }
}
