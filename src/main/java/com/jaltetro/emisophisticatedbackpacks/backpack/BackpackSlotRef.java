package com.jaltetro.emisophisticatedbackpacks.backpack;

/**
 * Identifies one slot by its backpack index and its slot index within that backpack.
 */
public record BackpackSlotRef(int backpackIndex, int slotIndex) {
}
