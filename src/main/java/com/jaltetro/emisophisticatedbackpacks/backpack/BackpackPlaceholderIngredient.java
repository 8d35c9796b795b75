package com.jaltetro.emisophisticatedbackpacks.backpack;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * EMI ingredients drawn in place of backpack slots that have no real stack: the
 * {@link Kind#INACCESSIBLE} placeholder for a backpack's locked slots, and the
 * {@link Kind#OUT_OF_RANGE} placeholder.
 *
 * <p>The placeholders carry no stack and always report themselves as empty.
 */
public final class BackpackPlaceholderIngredient implements EmiIngredient {
    /** Size of the painted cell, matching a 16x16 item. */
    private static final int CELL = 16;

    public enum Kind {
        /** A locked slot. */
        INACCESSIBLE,
        /**
         * Draws nothing and has no tooltip. accessible and total are not used for this kind.
         */
        OUT_OF_RANGE
    }

    private final Kind kind;
    /**
     * {@link Kind#INACCESSIBLE} only: how many of the backpack's slots are accessible,
     * and out of how many. Shown in the tooltip.
     */
    private final int accessible;
    private final int total;

    public BackpackPlaceholderIngredient(Kind kind, int accessible, int total) {
        this.kind = kind;
        this.accessible = accessible;
        this.total = total;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Nothing in a placeholder can change, so copy returns the same instance, and the amount and
     * chance setters ignore their argument.
     */
    @Override
    public EmiIngredient copy() {
        return this;
    }

    @Override
    public long getAmount() {
        return 0;
    }

    @Override
    public EmiIngredient setAmount(long amount) {
        return this;
    }

    @Override
    public float getChance() {
        // The chance is fixed at 1.0 even though the placeholder holds no stack.
        return 1.0f;
    }

    @Override
    public EmiIngredient setChance(float chance) {
        return this;
    }

    @Override
    public void render(GuiGraphics draw, int x, int y, float delta, int flags) {
        if (kind == Kind.INACCESSIBLE) {
            // A faint dark wash marks the slot as locked.
            draw.fill(x, y, x + CELL, y + CELL, 0x66000000);
        }
    }

    @Override
    public List<ClientTooltipComponent> getTooltip() {
        if (kind != Kind.INACCESSIBLE) {
            return List.of();
        }
        // The translation receives two arguments, accessible then total, e.g. 27 and 54.
        Component text = Component.translatable(
                "emisophisticatedbackpacks.sidebar.slot.inaccessible", accessible, total
        );
        return List.of(ClientTooltipComponent.create(text.getVisualOrderText()));
    }
}
