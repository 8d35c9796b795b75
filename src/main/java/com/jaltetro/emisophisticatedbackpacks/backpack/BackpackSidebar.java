/*
 * Builds the ingredient lists that the EMI sidebar shows for backpack contents, reading pages from
 * BackpackClientCache. getStacks lays out each page's slots as a grid and pads rows and short
 * pages with out-of-range placeholders. getSearchStacks merges equal items across all pages into
 * aggregate ingredients in EMI index order, and getFilteredSearchStacks runs EMI's compiled search
 * query over them. Both search lists are cached against the cache version, and the filtered list
 * also against the query. The class also keeps the sidebar's screen area for hit testing and
 * remembers the current backpack by its backpack index rather than its page position.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.registry.EmiStackList;
import dev.emi.emi.screen.EmiScreenManager;
import dev.emi.emi.search.EmiSearch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class BackpackSidebar {
    /**
     * setSidebarArea takes width and height in entries, so hit testing multiplies them by this
     * size before comparing with mouse coordinates.
     */
    private static final int EMI_ENTRY_SIZE = 18;
    /**
     * Holds a backpack index, not a page position; -1 means nothing is chosen.
     */
    private static int currentBackpackIndex = -1;
    private static int sidebarAreaX;
    private static int sidebarAreaY;
    private static int sidebarAreaWidth;
    private static int sidebarAreaHeight;
    private static boolean sidebarAreaValid;
    /**
     * The merged search list is reused while BackpackClientCache.getVersion() still returns the
     * version stored here.
     */
    private static long cachedSearchVersion = -1;
    private static List<EmiIngredient> cachedSearchStacks = List.of();
    /**
     * The filtered list is reused only when both the version and the query text match.
     */
    private static long cachedFilteredVersion = -1;
    private static String cachedFilteredQuery = "";
    private static List<EmiIngredient> cachedFilteredStacks = List.of();

    private BackpackSidebar() {
    }

    /**
     * The EMPTY sidebar type is the one treated as the backpack sidebar.
     */
    public static boolean isBackpackType(SidebarType type) {
        return type == SidebarType.EMPTY;
    }

    public static boolean hasContent() {
        return BackpackClientCache.hasContent();
    }

    public static void setSidebarArea(int x, int y, int width, int height) {
        sidebarAreaX = x;
        sidebarAreaY = y;
        sidebarAreaWidth = width;
        sidebarAreaHeight = height;
        // A zero or negative dimension marks the area invalid, so isInSidebarArea returns false
        // for every point.
        sidebarAreaValid = width > 0 && height > 0;
    }

    public static void clearSidebarArea() {
        sidebarAreaValid = false;
    }

    /**
     * Right and bottom edges are exclusive: x=100 with width 3 covers mouse x from 100 up to 153.
     */
    public static boolean isInSidebarArea(int mouseX, int mouseY) {
        return sidebarAreaValid
                && mouseX >= sidebarAreaX
                && mouseX < sidebarAreaX + sidebarAreaWidth * EMI_ENTRY_SIZE
                && mouseY >= sidebarAreaY
                && mouseY < sidebarAreaY + sidebarAreaHeight * EMI_ENTRY_SIZE;
    }

    public static boolean isSearchActive() {
        // Any throwable from EMI while reading the search state counts as no active search.
        try {
            return !EmiScreenManager.isDisabled() && !EmiApi.getSearchText().isEmpty();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Translates a page position into that page's backpack index, so the choice follows the
     * backpack even if pages move; an out-of-range position clears it.
     */
    public static void setCurrentBackpackIndex(int index) {
        List<BackpackPage> pages = BackpackClientCache.getPages();
        if (index >= 0 && index < pages.size()) {
            currentBackpackIndex = pages.get(index).backpackIndex();
        } else {
            currentBackpackIndex = -1;
        }
    }

    /**
     * If the stored backpack is no longer among the pages (or none is stored), this falls back to
     * the first page's backpack, or -1 when there are no pages.
     */
    public static int getCurrentBackpackIndex() {
        List<BackpackPage> pages = BackpackClientCache.getPages();
        for (BackpackPage page : pages) {
            if (page.backpackIndex() == currentBackpackIndex) return currentBackpackIndex;
        }
        return pages.isEmpty() ? -1 : pages.get(0).backpackIndex();
    }

    public static BackpackPage getPage(int index) {
        List<BackpackPage> pages = BackpackClientCache.getPages();
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /**
     * Passing -1 for both turns off padding: no row padding because -1 is never wider than a page,
     * and no fill to a preferred count.
     */
    public static List<EmiIngredient> getStacks() {
        return getSlotStacks(-1, -1);
    }

    public static List<EmiIngredient> getStacks(int sidebarPreferredColumns, int sidebarColumns) {
        return getSlotStacks(sidebarPreferredColumns, sidebarColumns);
    }

    public static List<EmiIngredient> getSearchStacks() {
        long version = BackpackClientCache.getVersion();
        if (version == cachedSearchVersion) return cachedSearchStacks;

        List<BackpackPage> pages = BackpackClientCache.getPages();
        Map<BackpackStackKey, SearchAggregate> groups = new LinkedHashMap<>();
        for (BackpackPage page : pages) {
            // slotIndices and stacks are read as parallel lists, so i indexes both.
            List<Integer> slots = page.slotIndices();
            for (int i = 0; i < slots.size(); i++) {
                int slot = slots.get(i);
                ItemStack backpackStack = page.stacks().get(i);
                // Empty slots are skipped, so they neither start a group nor appear among its
                // source slots.
                if (backpackStack.isEmpty()) continue;
                BackpackSlotRef ref = new BackpackSlotRef(page.backpackIndex(), slot);
                // Keys compare item and components but ignore count, so a slot of 10 and a slot of
                // 54 of the same item fall into one group.
                BackpackStackKey key = new BackpackStackKey(backpackStack);
                SearchAggregate group = groups.get(key);
                if (group == null) {
                    // The first slot seen becomes the primary and gives a one-item representative;
                    // its count is still added below. Slots of 10 and 54 give amount 64, two
                    // source slots, and the first slot as primary.
                    group = new SearchAggregate(backpackStack.copyWithCount(1), ref);
                    groups.put(key, group);
                }
                // The amount is a long so that totals across many slots do not overflow int.
                group.amount += backpackStack.getCount();
                group.sourceSlots.add(ref);
            }
        }

        List<EmiIngredient> result = new ArrayList<>(groups.size());
        for (SearchAggregate group : groups.values()) {
            result.add(new BackpackSearchIngredient(EmiStack.of(group.representative, group.amount), group.primary.backpackIndex(), group.primary.slotIndex(), group.sourceSlots));
        }
        // Sorts by EMI index position, and entries whose lookup fails go last; the sort is stable,
        // so ties keep page order.
        result.sort(Comparator.comparingInt(BackpackSidebar::indexPosition));
        cachedSearchVersion = version;
        cachedSearchStacks = List.copyOf(result);
        return cachedSearchStacks;
    }

    public static List<EmiIngredient> getFilteredSearchStacks(String query) {
        // An empty query or no compiled query yields an empty list without touching the filtered
        // cache.
        if (query.isEmpty() || EmiSearch.compiledQuery == null || EmiSearch.compiledQuery.isEmpty()) return List.of();
        long version = BackpackClientCache.getVersion();
        if (version == cachedFilteredVersion && query.equals(cachedFilteredQuery)) return cachedFilteredStacks;

        List<EmiIngredient> source = getSearchStacks();
        List<EmiIngredient> result = new ArrayList<>();
        for (EmiIngredient ingredient : source) {
            List<EmiStack> stacks = ingredient.getEmiStacks();
            // Ingredients that hold anything other than exactly one stack are skipped.
            if (stacks.size() != 1) continue;
            try {
                // A query that throws for an ingredient counts as no match for it.
                if (EmiSearch.compiledQuery.test(stacks.get(0))) result.add(ingredient);
            } catch (Throwable ignored) {
            }
        }
        cachedFilteredVersion = version;
        cachedFilteredQuery = query;
        cachedFilteredStacks = List.copyOf(result);
        return cachedFilteredStacks;
    }

    /**
     * Pages are concatenated in order, each contributing its own padded grid.
     */
    private static List<EmiIngredient> getSlotStacks(int sidebarPreferredColumns, int sidebarColumns) {
        List<BackpackPage> pages = BackpackClientCache.getPages();
        if (pages.isEmpty()) return List.of();

        List<EmiIngredient> result = new ArrayList<>();
        for (BackpackPage page : pages) {
            result.addAll(buildPageCellGrid(page, sidebarPreferredColumns, sidebarColumns));
        }

        return List.copyOf(result);
    }

    private static List<EmiIngredient> buildPageCellGrid(BackpackPage page, int sidebarPreferredColumns, int sidebarColumns) {
        int cols = page.columns();
        int maxSlots = page.maxSlots();
        int total = page.slotIndices().size();
        List<EmiIngredient> cells = new ArrayList<>(Math.max(maxSlots, sidebarPreferredColumns));
        // Rows are padded only when the sidebar is wider than the page's own column count.
        boolean needRowPadding = sidebarColumns > cols;

        for (int i = 0; i < maxSlots; i++) {
            cells.add(cell(page, i, total, maxSlots));
            // After each full row except the last, placeholders fill out the sidebar width: with 9
            // columns, sidebar width 12 and 27 slots, 3 cells follow slots 9 and 18, giving 33
            // cells.
            if (needRowPadding && (i + 1) % cols == 0 && i + 1 < maxSlots) {
                for (int f = cols; f < sidebarColumns; f++) {
                    cells.add(outOfRange(total, maxSlots));
                }
            }
        }

        // Then the page is filled up to the preferred count, for example a page shorter than one
        // sidebar row.
        if (sidebarPreferredColumns > 0) {
            while (cells.size() < sidebarPreferredColumns) cells.add(outOfRange(total, maxSlots));
        }
        return cells;
    }

    /**
     * Unlocked positions become slot ingredients carrying the grid position as slot index, even
     * when the slot is empty; locked positions become inaccessible placeholders.
     */
    private static EmiIngredient cell(BackpackPage page, int index, int total, int maxSlots) {
        if (page.isUnlocked(index)) {
            ItemStack stack = page.getStack(index);
            EmiStack emiStack = stack.isEmpty() ? EmiStack.EMPTY : EmiStack.of(stack);
            return new BackpackEmiIngredient(emiStack, page.backpackIndex(), index);
        }
        return new BackpackPlaceholderIngredient(BackpackPlaceholderIngredient.Kind.INACCESSIBLE, total, maxSlots);
    }

    private static EmiIngredient outOfRange(int total, int maxSlots) {
        return new BackpackPlaceholderIngredient(BackpackPlaceholderIngredient.Kind.OUT_OF_RANGE, total, maxSlots);
    }

    /**
     * Map key that makes equally typed stacks with equal components equal regardless of count; the
     * hash mixes the item and the component patch.
     */
    private static final class BackpackStackKey {
        private final ItemStack stack;

        private BackpackStackKey(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof BackpackStackKey other)) return false;
            return ItemStack.isSameItemSameComponents(stack, other.stack);
        }

        @Override
        public int hashCode() {
            int result = stack.getItem().hashCode();
            return 31 * result + stack.getComponentsPatch().hashCode();
        }
    }

    /**
     * Accumulates one merged search entry: a single-item representative, the first contributing
     * slot, every contributing slot, and the summed count.
     */
    private static final class SearchAggregate {
        private final ItemStack representative;
        private final BackpackSlotRef primary;
        private final List<BackpackSlotRef> sourceSlots = new ArrayList<>();
        private long amount;

        private SearchAggregate(ItemStack representative, BackpackSlotRef primary) {
            this.representative = representative;
            this.primary = primary;
        }
    }

    /**
     * A failed index lookup returns Integer.MAX_VALUE, which sorts the entry last.
     */
    private static int indexPosition(EmiIngredient ingredient) {
        try {
            return EmiStackList.getIndex(ingredient);
        } catch (Throwable ignored) {
            return Integer.MAX_VALUE;
        }
    }
}
