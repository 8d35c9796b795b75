/*
 * Lets EMI recipe filling use item stacks from the client-side backpack cache as well as the
 * player's real slots. Every slot query goes to the wrapped handler. getInventory adds the cached
 * backpack stacks to the delegate's inventory, so EMI's craftability check sees them. craft builds
 * a throwaway handler whose input sources are the real source slots followed by detached one-item
 * slots holding copies of the backpack stacks. EMI plans the fill against that handler, and the
 * plan is sent in a BackpackRecipeFillPacket.
 */
package com.jaltetro.emisophisticatedbackpacks.integration;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.backpack.EmiBackpackInventory;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackNetwork;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackRecipeFillPacket;

import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Every query forwards to the wrapped handler unchanged except getInventory and craft. Craft
 * plans the fill with cached backpack stacks as extra sources and sends the plan to the server.
 */
public class BackpackAwareRecipeHandler implements StandardRecipeHandler<AbstractContainerMenu> {

    /**
     * The handler EMI chose for the recipe. Its source, crafting and output slots decide which
     * real slot ids end up in the packet.
     */
    private final StandardRecipeHandler<AbstractContainerMenu> delegate;

    @SuppressWarnings("unchecked")
    public BackpackAwareRecipeHandler(StandardRecipeHandler<?> delegate) {
        // The cast is unchecked, so nothing here verifies that the delegate was built for
        // AbstractContainerMenu.
        this.delegate = (StandardRecipeHandler<AbstractContainerMenu>) delegate;
    }

    @Override
    public List<Slot> getInputSources(AbstractContainerMenu handler) {
        return delegate.getInputSources(handler);
    }

    @Override
    public List<Slot> getCraftingSlots(AbstractContainerMenu handler) {
        return delegate.getCraftingSlots(handler);
    }

    @Override
    public List<Slot> getCraftingSlots(EmiRecipe recipe, AbstractContainerMenu handler) {
        return delegate.getCraftingSlots(recipe, handler);
    }

    @Override
    public Slot getOutputSlot(AbstractContainerMenu handler) {
        return delegate.getOutputSlot(handler);
    }

    @Override
    public boolean supportsRecipe(EmiRecipe recipe) {
        return delegate.supportsRecipe(recipe);
    }

    @Override
    public boolean alwaysDisplaySupport(EmiRecipe recipe) {
        return delegate.alwaysDisplaySupport(recipe);
    }

    /**
     * The wrapped handler's inventory plus the cached backpack stacks, so a recipe whose items sit
     * in the backpack counts as craftable.
     */
    @Override
    public EmiPlayerInventory getInventory(AbstractContainerScreen<AbstractContainerMenu> screen) {
        EmiPlayerInventory inventory = delegate.getInventory(screen);
        // The delegate's inventory object is passed to appendTo and then returned, so the backpack
        // stacks are added to that same object. They are taken from the current cache on every
        // call.
        EmiBackpackInventory.appendTo(inventory, BackpackClientCache.getAllStacks());
        return inventory;
    }

    @Override
    public boolean canCraft(EmiRecipe recipe, EmiCraftContext<AbstractContainerMenu> context) {
        return delegate.canCraft(recipe, context);
    }

    @Override
    public boolean craft(EmiRecipe recipe, EmiCraftContext<AbstractContainerMenu> context) {
        AbstractContainerScreen<AbstractContainerMenu> screen = context.getScreen();
        AbstractContainerMenu menu = screen.getMenu();

        // The slot lists and the backpack snapshot are read once here, so every method of the
        // throwaway handler below returns the same lists during planning.
        List<Slot> sourceSlots = delegate.getInputSources(menu);
        List<Slot> craftingSlots = delegate.getCraftingSlots(recipe, menu);
        Slot outputSlot = delegate.getOutputSlot(menu);
        List<ItemStack> backpackStacks = BackpackClientCache.getAllStacks();

        // Input sources extended with detached slots holding copies of the cached backpack stacks,
        // so EMI can plan the fill; the server receives only the real slot ids and the planned stacks.
        StandardRecipeHandler<AbstractContainerMenu> backpackAwareSources = new StandardRecipeHandler<>() {
            @Override
            public List<Slot> getInputSources(AbstractContainerMenu handler) {
                // Real slots come first and backpack slots after them. Fresh detached slots are
                // built on each call, so planning never touches the cached stacks.
                List<Slot> combined = new ArrayList<>(sourceSlots.size() + backpackStacks.size());
                combined.addAll(sourceSlots);
                combined.addAll(createBackpackSlots(backpackStacks));
                return combined;
            }

            @Override
            public List<Slot> getCraftingSlots(AbstractContainerMenu handler) {
                return craftingSlots;
            }

            @Override
            public List<Slot> getCraftingSlots(EmiRecipe recipe, AbstractContainerMenu handler) {
                return craftingSlots;
            }

            @Override
            public Slot getOutputSlot(AbstractContainerMenu handler) {
                return outputSlot;
            }

            @Override
            public boolean supportsRecipe(EmiRecipe recipe) {
                // Always true because this handler exists only inside craft, for the recipe this
                // wrapper was already chosen for.
                return true;
            }
        };

        List<ItemStack> stacks = EmiRecipeFiller.getStacks(backpackAwareSources, recipe, screen, context.getAmount());
        // A null plan means EMI could not fill the recipe from the combined sources. Returning
        // false sends nothing and leaves the screen as it is.
        if (stacks == null) {
            return false;
        }

        // Makes the container screen the shown screen again before the fill request goes out.
        Minecraft.getInstance().setScreen(screen);

        // The destination is encoded as 0 for none, 1 for cursor and 2 for inventory. The receiver
        // of the packet must use the same mapping.
        int action = switch (context.getDestination()) {
            case NONE -> 0;
            case CURSOR -> 1;
            case INVENTORY -> 2;
        };
        List<Integer> sourceIds = slotIds(sourceSlots);
        // Crafting slot lists may hold null for a grid position, which is sent as -1. For example,
        // slots with indexes 1 and 3 around a null give [1, -1, 3].
        List<Integer> craftIds = slotIdsAllowMinusOne(craftingSlots);
        // -1 marks that the delegate reported no output slot.
        int outputId = outputSlot == null ? -1 : outputSlot.index;
        // Only the real slot ids and the planned stacks are sent; the detached backpack slots are
        // never sent. containerId ties the request to the open menu.
        BackpackNetwork.sendToServer(new BackpackRecipeFillPacket(menu.containerId, action,
                sourceIds, craftIds, outputId, stacks));
        return true;
    }

    /**
     * Each copied stack gets its own one-slot SimpleContainer at index 0. Position 0,0 is used
     * because these slots belong to no menu.
     */
    private static List<Slot> createBackpackSlots(List<ItemStack> stacks) {
        List<Slot> slots = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            SimpleContainer container = new SimpleContainer(1);
            container.setItem(0, stack.copy());
            slots.add(new Slot(container, 0, 0, 0));
        }
        return slots;
    }

    private static List<Integer> slotIds(List<Slot> slots) {
        List<Integer> ids = new ArrayList<>(slots.size());
        for (Slot slot : slots) {
            ids.add(slot.index);
        }
        return ids;
    }

    /**
     * Unlike slotIds, a null entry is mapped to -1 instead of reading its index.
     */
    private static List<Integer> slotIdsAllowMinusOne(List<Slot> slots) {
        List<Integer> ids = new ArrayList<>(slots.size());
        for (Slot slot : slots) {
            ids.add(slot == null ? -1 : slot.index);
        }
        return ids;
    }
}
