// Stand-in for Minecraft: a screen over a menu; a click on a slot is a pickup, or a quick move with shift.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * Click handling covers only a pickup, or a shift quick move, on a slot, while Minecraft's screen
 * also drags stacks across slots, throws items clicked outside the window, and draws background,
 * labels and tooltips.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected final T menu;
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int leftPos;
	protected int topPos;
	protected Slot hoveredSlot;

	protected AbstractContainerScreen(T menu) {
		this.menu = menu;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	public T getMenu() {
		return menu;
	}

	public int getGuiLeft() {
		return leftPos;
	}

	public Slot getSlotUnderMouse() {
		return hoveredSlot;
	}

	/** The slot's top-left corner on screen. */
	public int slotScreenX(Slot slot) {
		return leftPos + slot.x;
	}

	public int slotScreenY(Slot slot) {
		return topPos + slot.y;
	}

	private Slot findSlot(double mouseX, double mouseY) {
		for (Slot slot : menu.slots) {
			if (mouseX >= slotScreenX(slot) && mouseX < slotScreenX(slot) + 16 && mouseY >= slotScreenY(slot) && mouseY < slotScreenY(slot) + 16) {
				return slot;
			}
		}
		return null;
	}

	@Override
	public void mouseMoved(double mouseX, double mouseY) {
		hoveredSlot = findSlot(mouseX, mouseY);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		hoveredSlot = findSlot(mouseX, mouseY);
		for (Slot slot : menu.slots) {
			if (slot.hasItem()) {
				graphics.renderItem(slot.getItem(), slotScreenX(slot), slotScreenY(slot));
			}
		}
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		Slot slot = findSlot(mouseX, mouseY);
		if (slot == null) {
			return false;
		}
		menu.clicked(slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
		return true;
	}
}
