package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.network.BackpackContentsPacket;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackPagePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Client-side snapshot of the backpack contents the server sent via
 * {@link com.jaltetro.emisophisticatedbackpacks.network.BackpackContentsPacket}.
 */
public final class BackpackClientCache {
    /**
     * A version of -1 goes with valid == false. getVersion reports -1 whenever the cache is
     * invalid, whatever is stored.
     */
    private static long version = -1L;
    private static List<BackpackPage> pages = List.of();
    private static List<ItemStack> allStacks = List.of();
    private static boolean valid = false;
    /** Run after the cache changes; see {@link #setRefreshHook}. */
    private static Runnable refreshHook = () -> {};

    private BackpackClientCache() {
    }

    /**
     * Sets the hook run whenever the cached contents change. A {@code null} hook is
     * replaced by a no-op.
     */
    public static void setRefreshHook(Runnable hook) {
        refreshHook = hook == null ? () -> {} : hook;
    }

    public static void apply(BackpackContentsPacket packet) {
        // Re-applying the version already held is skipped so that equal pushes neither
        // rebuild the pages nor fire the refresh hook.
        if (valid && packet.version() == version) {
            return;
        }
        // Pages and the flat list are built in locals and only assigned at the end, so getters
        // never return a half-built cache.
        List<BackpackPage> newPages = new ArrayList<>(packet.pages().size());
        List<ItemStack> newAll = new ArrayList<>();
        for (BackpackPagePayload payload : packet.pages()) {
            BackpackPage page = new BackpackPage(
                    payload.backpackIndex(),
                    payload.columns(),
                    payload.rows(),
                    payload.slotIndices(),
                    payload.stacks()
            );
            newPages.add(page);
            for (ItemStack stack : page.stacks()) {
                // Empty slots stay in the pages but are left out of allStacks. A backpack holding
                // only empty slots therefore makes hasContent false.
                if (!stack.isEmpty()) {
                    newAll.add(stack.copy());
                }
            }
        }
        version = packet.version();
        // List.copyOf gives unmodifiable lists, which the getters hand out directly.
        pages = List.copyOf(newPages);
        allStacks = List.copyOf(newAll);
        valid = true;
        // The hook runs after every field is updated, so it sees the new contents.
        refreshHook.run();
    }

    public static List<BackpackPage> getPages() {
        // An invalid cache yields an empty list rather than stale pages.
        return valid ? pages : List.of();
    }

    public static List<ItemStack> getAllStacks() {
        return valid ? allStacks : List.of();
    }

    public static BackpackPage getPage(int backpackIndex) {
        if (!valid) {
            return null;
        }
        // This is a linear scan. If two pages share an index, the first one wins.
        for (BackpackPage page : pages) {
            if (page.backpackIndex() == backpackIndex) {
                return page;
            }
        }
        return null;
    }

    /** A cached backpack's stored stack, or {@link ItemStack#EMPTY} if the backpack is unknown. */
    public static ItemStack getStack(int backpackIndex, int slotIndex) {
        BackpackPage page = getPage(backpackIndex);
        return page == null ? ItemStack.EMPTY : page.getStack(slotIndex);
    }

    public static boolean hasContent() {
        return valid && !allStacks.isEmpty();
    }

    public static boolean isValid() {
        return valid;
    }

    public static long getVersion() {
        return valid ? version : -1L;
    }

    /** Forgets the cached contents and version. */
    public static void invalidate() {
        // Unlike apply, this does not run the refresh hook.
        valid = false;
        version = -1L;
        pages = List.of();
        allStacks = List.of();
    }
}
