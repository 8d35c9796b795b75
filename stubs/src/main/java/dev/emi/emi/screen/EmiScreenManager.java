// Stand-in for EMI: the two sidebars beside a container screen (left EMPTY, right INDEX by
// default), laid out in 18-pixel cells; the stacks each sidebar draws are taken when it is laid
// out, which happens again on the next frame after forceRecalculate.
package dev.emi.emi.screen;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.config.EmiConfig;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.input.EmiBind;
import dev.emi.emi.registry.EmiStackList;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.widget.EmiSearchWidget;
import dev.emi.emi.search.EmiSearch;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Keeps both sidebars in static state, which render lays out again when the open screen changes or
 * after forceRecalculate, and which the input handlers hit-test against; this stub draws no page
 * buttons, favorites or hover tooltips, all of which EMI's sidebars have.
 */
public class EmiScreenManager {
	private static final int ENTRY_SIZE = 18;
	private static final int MAX_COLUMNS = 12;
	public static final EmiSearchWidget search = new EmiSearchWidget();
	public static int lastMouseX;
	public static int lastMouseY;
	private static final List<SidebarPanel> panels = List.of(new SidebarPanel(SidebarType.EMPTY), new SidebarPanel(SidebarType.INDEX));
	private static Screen lastScreen;
	private static boolean recalculate = true;
	private static EmiIngredient draggedStack = EmiStack.EMPTY;

	public static List<SidebarPanel> getPanels() {
		return panels;
	}

	public static EmiIngredient getDraggedStack() {
		return draggedStack;
	}

	/**
	 * Always false here, so the sidebars are never hidden, while EMI reports true when the player
	 * has toggled it off.
	 */
	public static boolean isDisabled() {
		return false;
	}

	public static void forceRecalculate() {
		recalculate = true;
	}

	private static void recalculate(Screen screen) {
		lastScreen = screen;
		recalculate = false;
		for (int i = 0; i < panels.size(); i++) {
			SidebarPanel panel = panels.get(i);
			panel.space = null;
			panel.batch = List.of();
			if (screen instanceof AbstractContainerScreen<?> containerScreen) {
				int columns = Math.min(MAX_COLUMNS, (containerScreen.getGuiLeft() - 4) / ENTRY_SIZE);
				int rows = (screen.height - 24) / ENTRY_SIZE;
				if (columns > 0 && rows > 0) {
					int tx = i == 0 ? 2 : screen.width - 2 - columns * ENTRY_SIZE;
					panel.space = new ScreenSpace(tx, 20, columns, rows, panel);
					panel.batch = panel.space.getStacks();
				}
			}
		}
	}

	public static void render(EmiDrawContext context, int mouseX, int mouseY, float delta) {
		Screen screen = Minecraft.getInstance().screen;
		lastMouseX = mouseX;
		lastMouseY = mouseY;
		if (recalculate || screen != lastScreen) {
			recalculate(screen);
		}
		for (SidebarPanel panel : panels) {
			panel.render(context, mouseX, mouseY, delta);
		}
	}

	/** The ingredient in the sidebar cell under the position, or EMPTY. */
	public static EmiStackInteraction getHoveredStack(int mouseX, int mouseY, boolean notClick) {
		if (Minecraft.getInstance().screen != lastScreen) {
			return EmiStackInteraction.EMPTY;
		}
		for (SidebarPanel panel : panels) {
			ScreenSpace space = panel.space;
			if (space == null || mouseX < space.tx || mouseY < space.ty) {
				continue;
			}
			int column = (mouseX - space.tx) / ENTRY_SIZE;
			int row = (mouseY - space.ty) / ENTRY_SIZE;
			if (column < space.tw && row < space.th) {
				List<? extends EmiIngredient> stacks = space.getStacks();
				int index = panel.page * space.pageSize + row * space.tw + column;
				if (index < stacks.size()) {
					return new EmiStackInteraction(stacks.get(index));
				}
			}
		}
		return EmiStackInteraction.EMPTY;
	}

	public static boolean mouseClicked(double mouseX, double mouseY, int button) {
		return stackInteraction(getHoveredStack((int) mouseX, (int) mouseY, false), bind -> bind.matchesMouse(button));
	}

	/** Starts dragging the stack under the mouse out of the sidebar. */
	public static boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
		if (button == 0 && draggedStack.isEmpty()) {
			EmiIngredient hovered = getHoveredStack((int) mouseX, (int) mouseY, false).getStack();
			if (!hovered.isEmpty()) {
				draggedStack = hovered;
				return true;
			}
		}
		return false;
	}

	public static void mouseReleased(double mouseX, double mouseY, int button) {
		draggedStack = EmiStack.EMPTY;
	}

	public static boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		if (search.isFocused()) {
			return false;
		}
		return stackInteraction(getHoveredStack(lastMouseX, lastMouseY, true), bind -> bind.matchesKey(keyCode, scanCode));
	}

	/** Runs the action of the first binding that matches: opening the stack's recipes or uses. */
	private static boolean stackInteraction(EmiStackInteraction stack, Function<EmiBind, Boolean> function) {
		EmiIngredient ingredient = stack.getStack();
		// Both binds open recipes in this stub, while EMI opens the stack's uses for viewUses.
		if (!ingredient.isEmpty() && (function.apply(EmiConfig.viewRecipes) || function.apply(EmiConfig.viewUses))) {
			EmiApi.displayRecipes(ingredient);
			return true;
		}
		return false;
	}

	/** A sidebar's grid: origin in pixels, width and height in cells. */
	public static class ScreenSpace {
		public final int tx;
		public final int ty;
		public final int tw;
		public final int th;
		public final int pageSize;
		private final SidebarPanel panel;

		public ScreenSpace(int tx, int ty, int tw, int th, SidebarPanel panel) {
			this.tx = tx;
			this.ty = ty;
			this.tw = tw;
			this.th = th;
			this.pageSize = tw * th;
			this.panel = panel;
		}

		public SidebarType getType() {
			return panel.getType();
		}

		/** The index, narrowed by the search, for INDEX; nothing for EMPTY. */
		public List<? extends EmiIngredient> getStacks() {
			if (getType() != SidebarType.INDEX) {
				return List.of();
			}
			EmiSearch.CompiledQuery query = EmiSearch.compiledQuery;
			return query.isEmpty() ? EmiStackList.stacks : EmiStackList.stacks.stream().filter(query::test).toList();
		}
	}

	public static class SidebarPanel {
		private final SidebarType type;
		public int page;
		public ScreenSpace space;
		private List<? extends EmiIngredient> batch = List.of();

		public SidebarPanel(SidebarType type) {
			this.type = type;
		}

		public SidebarType getType() {
			return type;
		}

		public boolean isVisible() {
			return space != null;
		}

		/** Draws the label above the grid, then the page's stacks with their icons and amounts. */
		public void render(EmiDrawContext context, int mouseX, int mouseY, float delta) {
			if (!isVisible()) {
				return;
			}
			context.raw().drawString(getType().getText().getString(), space.tx, space.ty - 12, 0xFFFFFF);
			for (int i = 0; i < space.pageSize && page * space.pageSize + i < batch.size(); i++) {
				int x = space.tx + (i % space.tw) * ENTRY_SIZE + 1;
				int y = space.ty + (i / space.tw) * ENTRY_SIZE + 1;
				batch.get(page * space.pageSize + i).render(context.raw(), x, y, delta, EmiIngredient.RENDER_ICON | EmiIngredient.RENDER_AMOUNT);
			}
		}
	}
}
