/*
 * Stateless helpers that compute how many items a transfer moves; each returns 0 when stackCount
 * is not positive and otherwise limits the result by maxStackSize or by the room left.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

public final class BackpackTransferAmounts {
    private BackpackTransferAmounts() {
    }

    public static int pickupAmount(int stackCount, int maxStackSize, boolean rightClickHalfAndUp) {
        if (stackCount <= 0) return 0;
        int amount = Math.min(stackCount, maxStackSize);
        // Halves with rounding up, so 7 gives 4 and 64 gives 32; the result is at least 1.
        if (rightClickHalfAndUp) amount = amount / 2 + (amount % 2);
        return Math.max(1, amount);
    }

    public static int quickMoveAmount(int stackCount, int maxStackSize) {
        if (stackCount <= 0) return 0;
        return Math.max(1, Math.min(stackCount, maxStackSize));
    }

    public static int throwAmount(int stackCount, int maxStackSize, boolean ctrlDown) {
        if (stackCount <= 0) return 0;
        return ctrlDown ? Math.min(stackCount, maxStackSize) : 1;
    }

    public static int pickupAllSpace(int stackCount, int carriedCount, int maxStackSize) {
        // Limited to the room left on the carried stack: 40 carried of 64 with 30 available gives
        // 24.
        if (stackCount <= 0 || carriedCount >= maxStackSize) return 0;
        return Math.min(stackCount, maxStackSize - carriedCount);
    }

    public static int swapToHotbarAmount(int stackCount, int maxStackSize) {
        if (stackCount <= 0) return 0;
        return Math.max(1, Math.min(stackCount, maxStackSize));
    }
}
