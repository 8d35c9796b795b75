/*
 * Renders the empty sidebar as the backpack's grid and checks the ingredient under each cell: real
 * slots, padding, locked slots, amount labels and the sidebar's renamed type text. With a search
 * query, the same space lists matching backpack stacks merged by item, each with the slots it came
 * from. EMI's index panel keeps its ordinary stacks.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackEmiIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPlaceholderIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSearchIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSlotRef;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.screen.EmiScreenManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTextTooltip;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class SidebarViewAndSearchTest {
	/**
	 * The ingredient EMI reports at the centre of the given sidebar cell.
	 */
	private static EmiIngredient cell(int cell) {
		int[] center = cellCenter(cell);
		return EmiApi.getHoveredStack(center[0], center[1], true).getStack();
	}

	@Test
	void emptySidebarShowsTheBackpackGridUnderItsOwnLabel() {
		start();
		// A multiplier of 200 gives a slot room for 64 × 200 = 12800 cobblestone, drawn as 12.8k
		// at the cell's corner.
		backpack.setStackSizeMultiplier(200);
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 12800));
		backpack.setStackInSlot(10, stack(Items.DIAMOND, 1));
		backpack.setSlotLocked(26, true);
		sync();
		GuiGraphics frame = MC.render();

		EmiScreenManager.ScreenSpace space = sidebar();
		assertEquals(12, space.tw);
		BackpackEmiIngredient cobblestone = (BackpackEmiIngredient) cell(0);
		assertEquals(12800, cobblestone.getAmount());
		assertTrue(frame.drawn().contains(new GuiGraphics.Drawn("12.8k", space.tx + 1, space.ty + 10)));
		// cellOf maps a backpack slot to its grid cell. An empty slot is still a
		// BackpackEmiIngredient, while cell 9 past the end of the first backpack row is padding.
		assertEquals(10, ((BackpackEmiIngredient) cell(cellOf(10))).getSlotIndex());
		assertTrue(cell(cellOf(3)).isEmpty() && cell(cellOf(3)) instanceof BackpackEmiIngredient, "an empty slot");
		assertEquals(BackpackPlaceholderIngredient.Kind.OUT_OF_RANGE, ((BackpackPlaceholderIngredient) cell(9)).kind(), "row padding");
		// A locked slot shows as INACCESSIBLE, and its tooltip counts the other 26 of 27 slots.
		BackpackPlaceholderIngredient locked = (BackpackPlaceholderIngredient) cell(cellOf(26));
		assertEquals(BackpackPlaceholderIngredient.Kind.INACCESSIBLE, locked.kind());
		assertEquals("Locked slot (26 of 27 slots accessible)", ((ClientTextTooltip) locked.getTooltip().get(0)).text().text());

		// The grid has a "Backpack" label 12 pixels above it, and the EMPTY sidebar type's
		// description and the INDEX label are replaced.
		assertTrue(frame.drawn().contains(new GuiGraphics.Drawn("Backpack", space.tx, space.ty - 12)));
		assertEquals("Shows the equipped backpack's contents", SidebarType.EMPTY.getDescription().getString());
		assertEquals(ChatFormatting.GRAY, SidebarType.EMPTY.getDescription().getStyle());
		assertEquals("Index", SidebarType.INDEX.getText().getString());
		EmiScreenManager.ScreenSpace index = EmiScreenManager.getPanels().get(1).space;
		assertInstanceOf(EmiStack.class, EmiApi.getHoveredStack(index.tx + 1, index.ty + 1, true).getStack());
	}

	@Test
	void searchListsTheMatchingStacksMergedByItem() {
		start();
		backpack.setStackInSlot(0, stack(Items.OAK_PLANKS, 5));
		backpack.setStackInSlot(1, stack(Items.OAK_LOG, 10));
		backpack.setStackInSlot(4, stack(Items.DIAMOND, 2));
		backpack.setStackInSlot(7, stack(Items.OAK_LOG, 7));
		sync();
		// The oak logs in slots 1 and 7 merge into one entry of 10 + 7 = 17 that lists both slots.
		// The entry is in cell 0, ahead of the planks from slot 0, and diamonds do not match.
		EmiScreenManager.search.setValue("oak");
		MC.render();

		BackpackSearchIngredient logs = (BackpackSearchIngredient) cell(0);
		assertEquals(Items.OAK_LOG, logs.getStack().getItemStack().getItem());
		assertEquals(17, logs.getAmount());
		assertEquals(List.of(new BackpackSlotRef(0, 1), new BackpackSlotRef(0, 7)), logs.getSourceSlots());
		assertEquals(Items.OAK_PLANKS, ((BackpackSearchIngredient) cell(1)).getStack().getItemStack().getItem());
		assertTrue(cell(2).isEmpty());
	}
}
