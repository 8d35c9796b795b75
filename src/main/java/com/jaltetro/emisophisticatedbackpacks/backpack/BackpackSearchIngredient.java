/*
 * Represents a search result that stands for several backpack slots at once: it reports itself as
 * aggregate, and copy() copies the stack but passes on the same list of contributing slots.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.List;

public final class BackpackSearchIngredient extends BackpackEmiIngredient {
    private final List<BackpackSlotRef> sourceSlots;

    public BackpackSearchIngredient(EmiStack delegate, int backpackIndex, int slotIndex, List<BackpackSlotRef> sourceSlots) {
        super(delegate, backpackIndex, slotIndex);
        // List.copyOf throws on a null list or null elements, and later changes to the caller's
        // list do not show here.
        this.sourceSlots = List.copyOf(sourceSlots);
    }

    @Override
    public boolean isAggregate() {
        return true;
    }

    @Override
    public List<BackpackSlotRef> getSourceSlots() {
        return sourceSlots;
    }

    @Override
    public EmiIngredient copy() {
        return new BackpackSearchIngredient(getStack().copy(), getBackpackIndex(), getSlotIndex(), sourceSlots);
    }
}
