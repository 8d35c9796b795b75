package com.jaltetro.emisophisticatedbackpacks.backpack;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Immutable snapshot of one equipped backpack's storage. Stacks are the server-side
 * copies at the time of the snapshot (for the client cache they arrive via
 * {@link com.jaltetro.emisophisticatedbackpacks.network.BackpackPagePayload}).
 */
public final class BackpackPage {
    private final int backpackIndex;
    private final int columns;
    private final int rows;
    private final List<Integer> slotIndices;
    private final List<ItemStack> stacks;
    /** Dense per-slot lookup: index = slot index, value = unlocked? */
    private final boolean[] unlocked;
    /** Dense per-slot lookup: index = slot index, value = stack at that slot (never null). */
    private final ItemStack[] stacksBySlot;

    public BackpackPage(int backpackIndex, int columns, int rows, List<Integer> slotIndices, List<ItemStack> stacks) {
        this.backpackIndex = backpackIndex;
        this.columns = columns;
        this.rows = rows;
        // These are copies, so changes to the caller's lists after construction do not reach the
        // page. List.copyOf throws on null elements.
        this.slotIndices = List.copyOf(slotIndices);
        this.stacks = List.copyOf(stacks);
        // The grid size bounds both lookups, e.g. 8 columns x 6 rows allows slots 0 to 47. Higher
        // slot indices stay in slotIndices() and stacks() but are unknown to isUnlocked and
        // getStack.
        int max = columns * rows;
        this.unlocked = new boolean[max];
        this.stacksBySlot = new ItemStack[max];
        Arrays.fill(this.stacksBySlot, ItemStack.EMPTY);

        // Index stored slots into dense arrays so per-slot lookups are O(1);
        // slot indices outside the grid are ignored.
        int count = Math.min(this.slotIndices.size(), this.stacks.size());
        // If the two lists differ in length, the extra entries of the longer one are ignored.
        for (int i = 0; i < count; i++) {
            int slotIndex = this.slotIndices.get(i);
            if (slotIndex >= 0 && slotIndex < max) {
                unlocked[slotIndex] = true;
                stacksBySlot[slotIndex] = this.stacks.get(i).copy();
            }
        }
    }

    public int backpackIndex() {
        return backpackIndex;
    }

    public int columns() {
        return columns;
    }

    public int rows() {
        return rows;
    }

    public List<Integer> slotIndices() {
        return slotIndices;
    }

    public List<ItemStack> stacks() {
        return stacks;
    }

    public int maxSlots() {
        return columns * rows;
    }

    /** {@code true} if {@code slotIndex} is one of the page's stored slots within the grid. */
    public boolean isUnlocked(int slotIndex) {
        // False for negative indices and for indices past the grid.
        return slotIndex >= 0 && slotIndex < unlocked.length && unlocked[slotIndex];
    }

    /** The stack at the given slot, or {@link ItemStack#EMPTY} if not present. */
    public ItemStack getStack(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= stacksBySlot.length) {
            return ItemStack.EMPTY;
        }
        return stacksBySlot[slotIndex];
    }

    /**
     * Returns {@code true} if this page's contents are identical to {@code other}'s
     * (same backpack index, dimensions, slot indices, and item stacks).
     */
    public boolean contentsEqual(BackpackPage other) {
        // Stacks are compared pairwise in list order by count, item and components. The same
        // stacks in a different order count as different.
        if (other == null) return false;
        if (backpackIndex != other.backpackIndex) return false;
        if (columns != other.columns || rows != other.rows) return false;
        if (!slotIndices.equals(other.slotIndices)) return false;
        if (stacks.size() != other.stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) {
            var a = stacks.get(i);
            var b = other.stacks.get(i);
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) {
                return false;
            }
        }
        return true;
    }
}
