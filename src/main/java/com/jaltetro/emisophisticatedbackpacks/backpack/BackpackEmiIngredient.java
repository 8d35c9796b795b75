package com.jaltetro.emisophisticatedbackpacks.backpack;

import dev.emi.emi.EmiRenderHelper;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.runtime.EmiDrawContext;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * An {@link EmiIngredient} wrapping an item stack that originated from a backpack
 * slot. Delegates EMI behavior to a wrapped {@link EmiStack} and additionally
 * tracks the originating (backpackIndex, slotIndex) so drop/click handlers can
 * route the item back to the correct backpack slot.
 */
public class BackpackEmiIngredient implements EmiIngredient {
    /**
     * setAmount and setChance change this delegate in place, so anything else holding the same
     * EmiStack sees the change.
     */
    private final EmiStack delegate;
    /** Which equipped backpack this stack came from (index into the collected list). */
    private final int backpackIndex;
    /** Slot index within that backpack's storage. */
    private final int slotIndex;

    public BackpackEmiIngredient(EmiStack delegate, int backpackIndex, int slotIndex) {
        this.delegate = delegate;
        this.backpackIndex = backpackIndex;
        this.slotIndex = slotIndex;
    }

    public int getBackpackIndex() {
        return backpackIndex;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public EmiStack getStack() {
        return delegate;
    }

    /**
     * Always false, since an instance stands for exactly one backpack slot.
     */
    public boolean isAggregate() {
        return false;
    }

    public List<BackpackSlotRef> getSourceSlots() {
        return List.of(new BackpackSlotRef(backpackIndex, slotIndex));
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return delegate.getEmiStacks();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    /**
     * The copy gets its own delegate but keeps the same source backpack and slot.
     */
    public EmiIngredient copy() {
        return new BackpackEmiIngredient(delegate.copy(), backpackIndex, slotIndex);
    }

    public long getAmount() {
        return delegate.getAmount();
    }

    public EmiIngredient setAmount(long amount) {
        delegate.setAmount(amount);
        return this;
    }

    public float getChance() {
        return delegate.getChance();
    }

    public EmiIngredient setChance(float chance) {
        delegate.setChance(chance);
        return this;
    }

    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        // Clear RENDER_AMOUNT for the delegate; the amount is drawn below in
        // compact form instead.
        delegate.render(draw, x, y, delta, flags & ~RENDER_AMOUNT);

        // Stack size only matters above one item.
        long amount = delegate.getAmount();
        if (!delegate.isEmpty() && amount > 1) {
            EmiRenderHelper.renderAmount(
                    EmiDrawContext.wrap(draw),
                    x,
                    y,
                    Component.literal(compactAmount(amount))
            );
        }
    }

    /** {@code 12800} → {@code "12.8k"}; amounts under a thousand print in full. */
    private static String compactAmount(long amount) {
        if (amount < 1000) {
            return Long.toString(amount);
        }
        // The decimal is the hundreds digit, truncated rather than rounded. For example, 1999
        // gives "1.9k", 1050 gives "1k", and 1500000 gives "1500k".
        long thousands = amount / 1000;
        long remainder = (amount % 1000) / 100;
        return remainder == 0 ? thousands + "k" : thousands + "." + remainder + "k";
    }

    public List<ClientTooltipComponent> getTooltip() {
        return delegate.getTooltip();
    }
}
