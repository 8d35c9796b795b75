/*
 * Turns mouse, key and scroll input over EMI sidebar entries that stand for backpack contents into
 * transfer packets for the server, and keeps the client's backpack snapshot fresh. Snapshots are
 * requested on login, when a screen opens or closes, and every 100 ticks while a screen is open.
 * The static sidebarPressConsumed flag links a press to its release. The press handler records
 * whether it took the click, and the release handler then cancels the matching release and clears
 * the flag along with the ShiftBDragTransfer state.
 */
package com.jaltetro.emisophisticatedbackpacks;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackEmiIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPlaceholderIngredient;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSidebarInteraction;
import com.jaltetro.emisophisticatedbackpacks.backpack.ShiftBDragTransfer;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackNetwork;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;
import com.jaltetro.emisophisticatedbackpacks.network.RequestBackpackContentsPacket;
import com.mojang.blaze3d.platform.InputConstants;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.screen.EmiScreenBase;
import dev.emi.emi.screen.EmiScreenManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.glfw.GLFW;

public final class ClientEvents {
	/**
	 * At 20 client ticks per second, this is one snapshot request about every five seconds while a
	 * screen is open.
	 */
	private static final int SNAPSHOT_POLL_INTERVAL_TICKS = 100;
	/**
	 * Only advances while a screen is open and integration is on, so the interval counts
	 * screen-open ticks only.
	 */
	private static int tickCounter;
	/**
	 * True when the press handler cancelled a press; the release handler reads it to cancel the
	 * matching release too.
	 */
	private static boolean sidebarPressConsumed;

	static {
		// Runs once when the class is initialized, before any handler here executes, so cache
		// updates make EMI recalculate its screen.
		BackpackClientCache.setRefreshHook(EmiScreenManager::forceRecalculate);
	}

	private ClientEvents() {}

	@SubscribeEvent
	public static void onPlayerLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
		// Drops any cache left from a previous world or server before asking for fresh contents.
		BackpackClientCache.invalidate();
		requestSnapshot();
	}

	@SubscribeEvent
	public static void onScreenOpening(ScreenEvent.Opening event) {
		// Only a real new screen triggers a request; a null new screen is skipped.
		if (event.getNewScreen() != null) {
			requestSnapshot();
		}
	}

	@SubscribeEvent
	public static void onScreenClosing(ScreenEvent.Closing event) {
		requestSnapshot();
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		if (Minecraft.getInstance().screen == null || !Config.ENABLE_INTEGRATION.get()) {
			return;
		}

		// Pre-increment, so the first request goes out on the 100th counted tick, then on the
		// 200th, and so on.
		if (++tickCounter % SNAPSHOT_POLL_INTERVAL_TICKS == 0) {
			requestSnapshot();
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onMouseButtonPressedPre(ScreenEvent.MouseButtonPressed.Pre event) {
		if (!Config.ENABLE_INTEGRATION.get()) {
			sidebarPressConsumed = false;
			return;
		}

		int button = event.getButton();
		boolean shift = Screen.hasShiftDown();
		// A left click with Shift and B held is not a sidebar press; it passes through so a
		// Shift+B drag can run in the drag handler.
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && shift && isBKeyDown()) {
			sidebarPressConsumed = false;
			return;
		}

		int mouseX = (int) event.getMouseX();
		int mouseY = (int) event.getMouseY();

		EmiIngredient hovered = getHoveredSidebarIngredient(mouseX, mouseY);
		if (hovered == null) {
			// Not over a backpack entry, but the click may still be taken by the search-return
			// check; otherwise the flag is cleared and the click passes on.
			if (BackpackSidebarInteraction.trySearchReturn(mouseX, mouseY, button, shift)) {
				sidebarPressConsumed = true;
				event.setCanceled(true);
			} else {
				sidebarPressConsumed = false;
			}
			return;
		}

		// Placeholder entries swallow any button without doing anything.
		if (hovered instanceof BackpackPlaceholderIngredient) {
			sidebarPressConsumed = true;
			event.setCanceled(true);
			return;
		}

		if (!(hovered instanceof BackpackEmiIngredient backpackIngredient)) {
			return;
		}

		// Left and right clicks go to the sidebar interaction; any other button is checked against
		// the swap and hotbar bindings.
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT || button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
			BackpackSidebarInteraction.onPress(backpackIngredient, button, shift);
			sidebarPressConsumed = true;
			event.setCanceled(true);
			return;
		}

		if (handleMouseSideButton(backpackIngredient, button)) {
			sidebarPressConsumed = true;
			event.setCanceled(true);
		} else {
			sidebarPressConsumed = false;
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onMouseDraggedPre(ScreenEvent.MouseDragged.Pre event) {
		if (!Config.ENABLE_INTEGRATION.get()) {
			return;
		}

		if (event.getMouseButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT
				&& Screen.hasShiftDown()
				&& isBKeyDown()
				&& ShiftBDragTransfer.isActive()) {
			// The hovered slot is null when the screen is not a container screen or no slot is
			// under the cursor.
			ShiftBDragTransfer.transfer(getHoveredSlot());
			event.setCanceled(true);
			return;
		}

		// Once a sidebar press is in progress, every drag is cancelled, even off an entry, so the
		// screen underneath never sees it.
		if (BackpackSidebarInteraction.hasPressed()) {
			BackpackEmiIngredient ingredient = getHoveredBackpackIngredient((int) event.getMouseX(), (int) event.getMouseY());
			if (ingredient != null) {
				BackpackSidebarInteraction.onDrag(ingredient, event.getMouseButton(), Screen.hasShiftDown());
			}
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onMouseButtonReleasedPre(ScreenEvent.MouseButtonReleased.Pre event) {
		if (Config.ENABLE_INTEGRATION.get()) {
			// Read before onRelease runs, so the cancel decision uses the state the press left
			// behind.
			boolean handledBackpackPress = BackpackSidebarInteraction.hasPressed() || sidebarPressConsumed;
			BackpackEmiIngredient ingredient = getHoveredBackpackIngredient((int) event.getMouseX(), (int) event.getMouseY());
			BackpackSidebarInteraction.onRelease(ingredient, event.getButton(), Screen.hasShiftDown());
			if (handledBackpackPress) {
				event.setCanceled(true);
			}
		}
		// Cleared whether or not integration is on, so turning it off in the middle of a click
		// leaves no stale state.
		sidebarPressConsumed = false;
		ShiftBDragTransfer.reset();
	}

	@SubscribeEvent
	public static void onKeyPressedPre(ScreenEvent.KeyPressed.Pre event) {
		if (!Config.ENABLE_INTEGRATION.get()) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		// Skipped while EMI's search field has focus, so typed digits or the drop key reach the
		// text field.
		if (minecraft.player == null || EmiScreenManager.search.isFocused()) {
			return;
		}

		// Key events carry no cursor position, so EMI's last recorded mouse position is used.
		BackpackEmiIngredient ingredient = getHoveredBackpackIngredientAtMouse();
		if (ingredient == null) {
			return;
		}

		InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
		if (minecraft.options.keyDrop.isActiveAndMatches(key)) {
			// Sends button 1 when Control is held and 0 otherwise.
			sendThrow(ingredient, Screen.hasControlDown() ? 1 : 0);
			event.setCanceled(true);
			return;
		}

		if (minecraft.options.keySwapOffhand.isActiveAndMatches(key)) {
			sendSwap(ingredient, BackpackTransferPacket.BUTTON_OFFHAND);
			event.setCanceled(true);
			return;
		}

		// Hotbar key i (0 to 8) sends button i.
		for (int i = 0; i < 9; i++) {
			if (minecraft.options.keyHotbarSlots[i].isActiveAndMatches(key)) {
				sendSwap(ingredient, i);
				event.setCanceled(true);
				return;
			}
		}
	}

	@SubscribeEvent
	public static void onMouseScrolledPre(ScreenEvent.MouseScrolled.Pre event) {
		if (!Config.ENABLE_INTEGRATION.get()) {
			return;
		}

		BackpackEmiIngredient ingredient = getHoveredBackpackIngredient((int) event.getMouseX(), (int) event.getMouseY());
		// Cancelled only when the interaction reports that it used the scroll.
		if (ingredient != null && BackpackSidebarInteraction.onScroll(ingredient, event.getScrollDeltaY())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Handles mouse buttons bound to the offhand-swap or hotbar keys. Offhand is checked first, so
	 * it wins if both share a button. Returns false with no player or no matching binding, and the
	 * caller then leaves the click alone.
	 */
	private static boolean handleMouseSideButton(BackpackEmiIngredient ingredient, int button) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return false;
		}

		if (minecraft.options.keySwapOffhand.matchesMouse(button)) {
			sendSwap(ingredient, BackpackTransferPacket.BUTTON_OFFHAND);
			return true;
		}

		for (int i = 0; i < 9; i++) {
			if (minecraft.options.keyHotbarSlots[i].matchesMouse(button)) {
				sendSwap(ingredient, i);
				return true;
			}
		}

		return false;
	}

	private static void sendThrow(BackpackEmiIngredient ingredient, int button) {
		ItemStack cached = getCachedStack(ingredient);
		// Aggregate entries use the aggregate action; the amount sent is the cached stack's count,
		// or 0 when it is empty.
		int action = ingredient.isAggregate() ? BackpackTransferPacket.ACTION_AGGREGATE_THROW : BackpackTransferPacket.ACTION_THROW;
		send(ingredient, cached, cached.isEmpty() ? 0 : cached.getCount(), action, button);
	}

	private static void sendSwap(BackpackEmiIngredient ingredient, int button) {
		ItemStack cached = getCachedStack(ingredient);
		int action = ingredient.isAggregate() ? BackpackTransferPacket.ACTION_AGGREGATE_SWAP : BackpackTransferPacket.ACTION_SWAP;
		send(ingredient, cached, cached.isEmpty() ? 0 : cached.getCount(), action, button);
	}

	private static void send(BackpackEmiIngredient ingredient, ItemStack requested, int amount, int action, int button) {
		Minecraft minecraft = Minecraft.getInstance();
		// Silently does nothing without a player or a connection.
		if (minecraft.player == null || minecraft.getConnection() == null) {
			return;
		}

		BackpackNetwork.sendToServer(new BackpackTransferPacket(
				minecraft.player.containerMenu.containerId,
				ingredient.getBackpackIndex(),
				ingredient.getSlotIndex(),
				-1,
				requested,
				amount,
				action,
				button));
	}

	private static ItemStack getCachedStack(BackpackEmiIngredient ingredient) {
		EmiStack stack = ingredient.getStack();
		// The copy keeps the packet's stack separate from the one EMI displays.
		return stack.isEmpty() ? ItemStack.EMPTY : stack.getItemStack().copy();
	}

	private static EmiIngredient getHoveredSidebarIngredient(int mouseX, int mouseY) {
		// No EMI screen wraps the current screen, so there is no sidebar to hover.
		if (EmiScreenBase.getCurrent().isEmpty()) {
			return null;
		}

		EmiStackInteraction hovered = EmiApi.getHoveredStack(mouseX, mouseY, false);
		EmiIngredient stack = hovered.getStack();
		// Any other EMI stack, empty included, is treated as not hovering a backpack entry.
		return stack instanceof BackpackEmiIngredient || stack instanceof BackpackPlaceholderIngredient
				? stack
				: null;
	}

	private static BackpackEmiIngredient getHoveredBackpackIngredient(int mouseX, int mouseY) {
		EmiIngredient ingredient = getHoveredSidebarIngredient(mouseX, mouseY);
		return ingredient instanceof BackpackEmiIngredient backpackIngredient ? backpackIngredient : null;
	}

	private static BackpackEmiIngredient getHoveredBackpackIngredientAtMouse() {
		return getHoveredBackpackIngredient(EmiScreenManager.lastMouseX, EmiScreenManager.lastMouseY);
	}

	private static Slot getHoveredSlot() {
		if (Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> containerScreen) {
			return containerScreen.getSlotUnderMouse();
		}
		return null;
	}

	private static boolean isBKeyDown() {
		long window = Minecraft.getInstance().getWindow().getWindow();
		// Reads the live key state from the window, so it works inside mouse handlers without
		// tracking key events.
		return InputConstants.isKeyDown(window, InputConstants.KEY_B);
	}

	private static void requestSnapshot() {
		Minecraft minecraft = Minecraft.getInstance();
		// No-op on screens opened without a server connection, or when integration is off.
		if (minecraft.getConnection() == null || !Config.ENABLE_INTEGRATION.get()) {
			return;
		}

		BackpackNetwork.sendToServer(new RequestBackpackContentsPacket());
	}
}
