package com.jaltetro.emisophisticatedbackpacks.backpack;

import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.ItemStack;

/**
 * The pages last sent to a player. Two snapshots are equal when their pages are equal in order
 * under {@link BackpackPage#contentsEqual}, which is how unchanged contents are recognised and not
 * sent again.
 */
public final class BackpackSnapshot {
    private final List<BackpackPage> pages;

    public BackpackSnapshot(List<BackpackPage> pages) {
        this.pages = List.copyOf(pages);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BackpackSnapshot other) || pages.size() != other.pages.size()) return false;
        for (int i = 0; i < pages.size(); i++) {
            if (!pages.get(i).contentsEqual(other.pages.get(i))) return false;
        }
        return true;
    }

    /** Built from what contentsEqual compares, so equal snapshots hash alike. */
    @Override
    public int hashCode() {
        int hash = 1;
        for (BackpackPage page : pages) {
            hash = 31 * hash + Objects.hash(page.backpackIndex(), page.columns(), page.rows(), page.slotIndices());
            for (ItemStack stack : page.stacks()) {
                hash = 31 * hash + (stack.isEmpty() ? 0 : Objects.hash(stack.getItem(), stack.getCount(), stack.getComponentsPatch()));
            }
        }
        return hash;
    }
}
