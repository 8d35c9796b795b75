/*
 * Turns mouse presses, drags, releases and scrolls on backpack sidebar ingredients into transfer
 * and drag packets sent to the server. onPress records the pressed ingredient and decides up front
 * whether the press completes a double click. onDrag quick-moves on shift-drag, picks up one per
 * slot on right-drag and collects slots on left-drag. onRelease then settles on one outcome in
 * priority order and resets. All state is static, so only one gesture is tracked at a time, and
 * calls are expected in the order onPress, any onDrag, then onRelease. The carried stack is always
 * read from the player's open container menu.
 */
package com.jaltetro.emisophisticatedbackpacks.backpack;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.EMISophisticatedBackpacks;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackDragPacket;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackNetwork;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class BackpackSidebarInteraction {
    /**
     * Null means no press is being tracked; a release in that state only resets.
     */
    private static BackpackEmiIngredient pressed;
    private static int pressedButton;
    private static boolean pressedShift;
    private static long pressedAt;
    private static boolean doubleCandidate;
    /**
     * These last-click fields are not cleared by reset, so double-click detection spans two
     * separate gestures.
     */
    private static BackpackEmiIngredient lastClickSlot;
    private static long lastClickTime;
    private static int lastClickButton;
    private static boolean rightDragActive;
    private static boolean leftDragActive;
    /**
     * Keys of the last slot handled, so a drag sends only once per slot while the pointer stays on
     * it.
     */
    private static long lastRightSlot = -1;
    private static long lastQuickMoveSlot = -1;
    /**
     * Insertion order keeps slots in the order first visited, and revisited slots are not added
     * again.
     */
    private static final Set<Long> leftDragSlots = new LinkedHashSet<>();
    /**
     * Carries the fractional part of wheel movement between scroll events.
     */
    private static double scrollAcc;

    private BackpackSidebarInteraction() {
    }

    public static void onPress(BackpackEmiIngredient ingredient, int button, boolean shift) {
        pressed = ingredient;
        pressedButton = button;
        pressedShift = shift;
        pressedAt = System.currentTimeMillis();
        // A double click needs a left press on a non-aggregate entry with the same backpack and
        // slot as the last remembered click, which was also left, pressed under 250 ms earlier;
        // press times are compared, not release times.
        doubleCandidate = button == 0
                && !ingredient.isAggregate()
                && sameKey(ingredient, lastClickSlot)
                && pressedAt - lastClickTime < 250
                && lastClickButton == 0;
        rightDragActive = false;
        leftDragActive = false;
        lastRightSlot = -1;
        lastQuickMoveSlot = -1;
        leftDragSlots.clear();
    }

    public static boolean hasPressed() {
        return pressed != null;
    }

    /**
     * A left drag without shift while nothing is carried does nothing.
     */
    public static void onDrag(BackpackEmiIngredient ingredient, int button, boolean shift) {
        if (ingredient == null) return;
        if (button == 0 && shift) {
            quickMoveDrag(ingredient);
        } else if (button == 1 && !shift && !getCarried().isEmpty()) {
            rightDrag(ingredient);
        } else if (button == 0 && !shift && !getCarried().isEmpty()) {
            leftDrag(ingredient);
        }
    }

    public static void onRelease(BackpackEmiIngredient ingredient, int button, boolean shift) {
        if (pressed == null) {
            reset();
            return;
        }

        // A shift-drag has already quick-moved each slot it crossed, so release sends one only
        // when none was sent. A shift double click is left to the double-click branch below.
        if (button == 0 && shift && !doubleCandidate) {
            if (lastQuickMoveSlot < 0) sendQuickMove(pressed);
            rememberClick();
            reset();
            return;
        }

        // A double click that did not turn into a drag takes all matching items, or quick-moves
        // them all with shift; the last click is then forgotten so a third click cannot start
        // another double.
        if (doubleCandidate && button == 0 && !leftDragActive && !rightDragActive) {
            if (shift) {
                sendQuickMoveAll(pressed);
            } else {
                sendPickupAll(pressed);
            }
            lastClickSlot = null;
            lastClickTime = 0;
            reset();
            return;
        }

        // A left drag that left the pressed slot spreads the carried stack evenly over the
        // collected slots.
        if (leftDragActive && !leftDragSlots.isEmpty()) {
            sendEvenDrag();
            rememberClick();
            reset();
            return;
        }

        // A right drag already sent its pickups while moving, so release sends nothing more.
        if (rightDragActive) {
            rememberClick();
            reset();
            return;
        }

        // A plain click picks up from the pressed slot with the same button, whatever slot the
        // pointer is released over.
        if ((button == 0 || button == 1) && pressed != null) {
            sendPickup(pressed, button);
        }
        rememberClick();
        reset();
    }

    public static boolean onScroll(BackpackEmiIngredient ingredient, double delta) {
        // Scrolling over the same item that is being carried consumes the event without sending
        // anything.
        if (ingredient == null || ingredient.isEmpty()) return false;
        ItemStack cached = cached(ingredient);
        if (cached.isEmpty()) return false;
        ItemStack carried = getCarried();
        if (!carried.isEmpty() && ItemStack.isSameItemSameComponents(carried, cached)) return true;

        // A change of direction discards leftover movement; the whole part is then sent and the
        // fraction kept. Deltas 0.4, 0.4, 0.4 send 1 on the third event and keep 0.2; -1.5 sends 1
        // to push and keeps -0.5.
        if (scrollAcc != 0 && Math.signum(delta) != Math.signum(scrollAcc)) scrollAcc = 0;
        scrollAcc += delta;
        int amount = (int) scrollAcc;
        scrollAcc -= amount;
        if (amount == 0) return true;

        boolean push = amount < 0;
        int count = Math.abs(amount);
        int action = push ? BackpackTransferPacket.ACTION_WHEEL_PUSH : BackpackTransferPacket.ACTION_WHEEL_PULL;
        // Aggregate search entries use the aggregate wheel actions so the server can draw from
        // every matching slot.
        if (ingredient.isAggregate()) action = push ? BackpackTransferPacket.ACTION_AGGREGATE_WHEEL_PUSH : BackpackTransferPacket.ACTION_AGGREGATE_WHEEL_PULL;
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, count, action, 0);
        return true;
    }

    /**
     * While a search is active, clicking inside the sidebar area without shift returns the carried
     * stack to the current backpack: all of it on left click, one item on right. Returns true only
     * when a packet is sent.
     */
    public static boolean trySearchReturn(int mouseX, int mouseY, int button, boolean shift) {
        if (shift || (button != 0 && button != 1) || !BackpackSidebar.isSearchActive() || !BackpackSidebar.isInSidebarArea(mouseX, mouseY)) {
            return false;
        }

        ItemStack carried = getCarried();
        if (carried.isEmpty()) return false;
        int backpackIndex = BackpackSidebar.getCurrentBackpackIndex();
        if (backpackIndex < 0) return false;

        int amount = button == 0 ? carried.getCount() : 1;
        if (amount <= 0) return false;

        Minecraft minecraft = Minecraft.getInstance();
        if (!Config.ENABLE_INTEGRATION.get() || minecraft.player == null || minecraft.getConnection() == null) return false;
        if (Config.DEBUG_LOG.get()) {
            EMISophisticatedBackpacks.LOGGER.info("EMISophisticatedBackpacks search return backpack={} amount={} button={}", backpackIndex, amount, button);
        }
        BackpackNetwork.sendToServer(new BackpackTransferPacket(minecraft.player.containerMenu.containerId, backpackIndex, -1, -1, carried.copy(), amount, BackpackTransferPacket.ACTION_RETURN_CARRIED, button));
        reset();
        return true;
    }

    /**
     * Clears the gesture and the scroll remainder, but keeps the last-click fields used for double
     * clicks.
     */
    public static void reset() {
        pressed = null;
        pressedButton = 0;
        pressedShift = false;
        pressedAt = 0;
        doubleCandidate = false;
        rightDragActive = false;
        leftDragActive = false;
        lastRightSlot = -1;
        lastQuickMoveSlot = -1;
        leftDragSlots.clear();
        scrollAcc = 0;
    }

    private static void quickMoveDrag(BackpackEmiIngredient ingredient) {
        long key = key(ingredient);
        if (key == lastQuickMoveSlot) return;
        lastQuickMoveSlot = key;
        sendQuickMove(ingredient);
    }

    /**
     * On the first drag step onto a different slot, the pressed slot also gets a right-click
     * pickup, since the press itself sent nothing; then each newly entered slot gets one.
     */
    private static void rightDrag(BackpackEmiIngredient ingredient) {
        long key = key(ingredient);
        if (key == lastRightSlot) return;
        if (!rightDragActive) {
            rightDragActive = true;
            if (pressed != null && !sameKey(pressed, ingredient)) sendPickupPrimary(pressed, 1);
        }
        lastRightSlot = key;
        sendPickupPrimary(ingredient, 1);
    }

    /**
     * The left drag starts only once the pointer leaves the pressed slot, which then comes first
     * in the spread.
     */
    private static void leftDrag(BackpackEmiIngredient ingredient) {
        if (!leftDragActive) {
            if (sameKey(ingredient, pressed)) return;
            leftDragActive = true;
            leftDragSlots.add(key(pressed));
        }
        leftDragSlots.add(key(ingredient));
    }

    private static void sendQuickMove(BackpackEmiIngredient ingredient) {
        ItemStack cached = cached(ingredient);
        int action = ingredient.isAggregate() ? BackpackTransferPacket.ACTION_AGGREGATE_QUICK_MOVE : BackpackTransferPacket.ACTION_QUICK_MOVE;
        // An empty ingredient is sent with an amount of 0.
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, cached.isEmpty() ? 0 : cached.getCount(), action, 0);
    }

    private static void sendPickup(BackpackEmiIngredient ingredient, int button) {
        ItemStack cached = cached(ingredient);
        int action = ingredient.isAggregate() ? BackpackTransferPacket.ACTION_AGGREGATE_PICKUP : BackpackTransferPacket.ACTION_PICKUP;
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, cached.getCount(), action, button);
    }

    /**
     * Always uses the plain pickup action, even for aggregate entries.
     */
    private static void sendPickupPrimary(BackpackEmiIngredient ingredient, int button) {
        ItemStack cached = cached(ingredient);
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, cached.getCount(), BackpackTransferPacket.ACTION_PICKUP, button);
    }

    private static void sendPickupAll(BackpackEmiIngredient ingredient) {
        ItemStack cached = cached(ingredient);
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, cached.getCount(), BackpackTransferPacket.ACTION_PICKUP_ALL, 0);
    }

    private static void sendQuickMoveAll(BackpackEmiIngredient ingredient) {
        ItemStack cached = cached(ingredient);
        send(ingredient.getBackpackIndex(), ingredient.getSlotIndex(), -1, cached, cached.getCount(), BackpackTransferPacket.ACTION_QUICK_MOVE_ALL, 0);
    }

    /**
     * The low 32 bits of each key hold the slot index, so the int cast recovers it; the backpack
     * index sent is the pressed ingredient's.
     */
    private static void sendEvenDrag() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getConnection() == null || pressed == null) return;
        ItemStack carried = minecraft.player.containerMenu.getCarried();
        if (carried.isEmpty()) return;
        List<Integer> slots = new ArrayList<>(leftDragSlots.size());
        for (long key : leftDragSlots) slots.add((int) key);
        BackpackNetwork.sendToServer(new BackpackDragPacket(minecraft.player.containerMenu.containerId, pressed.getBackpackIndex(), BackpackDragPacket.MODE_EVEN, List.copyOf(slots), carried.copy()));
    }

    /**
     * Sends nothing when integration is off or there is no player or connection; the open menu's
     * container id ties the request to that menu.
     */
    private static void send(int backpackIndex, int slotIndex, int sourceSlotIndex, ItemStack requested, int amount, int action, int button) {
        Minecraft minecraft = Minecraft.getInstance();
        if (!Config.ENABLE_INTEGRATION.get() || minecraft.player == null || minecraft.getConnection() == null) return;
        if (Config.DEBUG_LOG.get()) {
            EMISophisticatedBackpacks.LOGGER.info("EMISophisticatedBackpacks sidebar action={} backpack={} slot={} amount={} button={}", action, backpackIndex, slotIndex, amount, button);
        }
        BackpackNetwork.sendToServer(new BackpackTransferPacket(minecraft.player.containerMenu.containerId, backpackIndex, slotIndex, sourceSlotIndex, requested, amount, action, button));
    }

    /**
     * Copies the stack so the packet does not share the ingredient's ItemStack.
     */
    private static ItemStack cached(BackpackEmiIngredient ingredient) {
        EmiStack stack = ingredient.getStack();
        return stack.isEmpty() ? ItemStack.EMPTY : stack.getItemStack().copy();
    }

    private static ItemStack getCarried() {
        Minecraft minecraft = Minecraft.getInstance();
        return minecraft.player == null ? ItemStack.EMPTY : minecraft.player.containerMenu.getCarried();
    }

    /**
     * Puts the backpack index in the upper 32 bits and XORs the slot into the lower bits: backpack
     * 2, slot 5 gives 0x200000005.
     */
    private static long key(BackpackEmiIngredient ingredient) {
        return ((long) ingredient.getBackpackIndex() << 32) ^ ingredient.getSlotIndex();
    }

    private static boolean sameKey(BackpackEmiIngredient a, BackpackEmiIngredient b) {
        return a != null && b != null && a.getBackpackIndex() == b.getBackpackIndex() && a.getSlotIndex() == b.getSlotIndex();
    }

    /**
     * Stores the press time, so the next double-click window is measured from this press.
     */
    private static void rememberClick() {
        lastClickSlot = pressed;
        lastClickTime = pressedAt;
        lastClickButton = pressedButton;
    }
}
