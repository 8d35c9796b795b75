/*
 * Checks when the worn backpack's contents travel from the server to the client cache. That
 * happens on log-in, on opening and closing a screen, on every 100th tick with a screen open, and
 * after a transfer that changed something. It also checks that the server reads only the backpack
 * worn in the chest armor slot and how slot count and locks shape its page. The client cache must
 * skip a packet whose version it already holds.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackContents;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPage;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackContentsPacket;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackPagePayload;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;

import org.junit.jupiter.api.Test;

class SnapshotSyncTest {
	@Test
	void logInScreensAndTicksBringTheWornBackpackIntoTheClientCache() {
		start();
		backpack.setStackInSlot(2, stack(Items.DIAMOND, 5));
		// Rejoining alone must refill the cache, since the items were set without any sync.
		MC.disconnect();
		MC.joinWorld(player);
		assertEquals(5, BackpackClientCache.getStack(0, 2).getCount());
		assertTrue(ItemStack.isSameItemSameComponents(stack(Items.DIAMOND, 1), BackpackClientCache.getStack(0, 2)));

		long version = cacheVersion();
		// Opening and closing a screen each ask once. A tick with no screen asks nothing.
		openCrafting();
		assertEquals(version + 1, cacheVersion(), "opening asks");
		MC.setScreen(null);
		assertEquals(version + 2, cacheVersion(), "closing asks");
		MC.tick();
		assertEquals(version + 2, cacheVersion(), "no polling without a screen");
		openCrafting();
		// Ticks 1 to 99 pass without a request beyond the one from opening. The 100th brings the
		// version to four above the start.
		for (int tick = 1; tick < 100; tick++) {
			MC.tick();
		}
		assertEquals(version + 3, cacheVersion());
		MC.tick();
		assertEquals(version + 4, cacheVersion(), "the 100th tick with a screen open asks");
	}

	@Test
	void serverSendsUnchangedContentsOnlyWhenAsked() {
		start();
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 3));
		long version = cacheVersion();
		// A throw of nothing on empty slot 5 only makes the server compare contents. The
		// cobblestone put in slot 0 counts as a change, so the first packet sends and the second
		// does not.
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, 5, -1, ItemStack.EMPTY, 0, BackpackTransferPacket.ACTION_THROW, 0));
		assertEquals(version + 1, cacheVersion(), "changed since the last send");
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, 5, -1, ItemStack.EMPTY, 0, BackpackTransferPacket.ACTION_THROW, 0));
		assertEquals(version + 1, cacheVersion(), "unchanged");
		// Closing and opening each ask, and an asked-for send goes out even without a change, so
		// the version rises by 2.
		sync();
		assertEquals(version + 3, cacheVersion(), "closing and opening each ask, and a request always sends");
	}

	@Test
	void serverCollectsOnlyTheWornBackpackOnItsGrid() {
		start();
		// Armor index 2 is the chest slot. With the backpack moved to the main inventory and
		// another in the offhand, nothing is collected.
		player.getInventory().armor.set(2, ItemStack.EMPTY);
		player.getInventory().items.set(0, backpackStack);
		player.getInventory().offhand.set(0, new ItemStack(ModItems.IRON_BACKPACK));
		assertEquals(List.of(), BackpackContents.collectAll(player), "main inventory and offhand are not worn");

		ItemStack fresh = new ItemStack(ModItems.IRON_BACKPACK);
		// A new iron backpack with one column taken gives an 8 by 6 page with 48 empty slots,
		// which fills the grid exactly.
		fresh.set(ModCoreDataComponents.COLUMNS_TAKEN.get(), 1);
		player.getInventory().armor.set(2, fresh);
		BackpackPage noContents = BackpackContents.collectAll(player).get(0);
		assertEquals(8, noContents.columns());
		assertEquals(6, noContents.rows());
		assertEquals(48, noContents.slotIndices().size());
		assertTrue(noContents.stacks().stream().allMatch(ItemStack::isEmpty));

		// With 100 inventory slots the page lists 99 indices on an 11 by 9 grid. Locked slot 3
		// reads as locked and slot 98 as unlocked.
		fresh.set(ModCoreDataComponents.NUMBER_OF_INVENTORY_SLOTS.get(), 100);
		BackpackWrapper.fromStack(fresh).getInventoryHandler().setSlotLocked(3, true);
		BackpackPage upgraded = BackpackContents.collectAll(player).get(0);
		assertEquals(11, upgraded.columns());
		assertEquals(9, upgraded.rows());
		assertEquals(99, upgraded.slotIndices().size());
		assertFalse(upgraded.isUnlocked(3));
		assertTrue(upgraded.isUnlocked(98));
	}

	@Test
	void clientCacheSkipsTheVersionItHolds() {
		// The hook counts refreshes. The second packet reuses version 900, so it is skipped: the
		// stack stays at 2 and only one refresh happens.
		AtomicInteger refreshes = new AtomicInteger();
		BackpackClientCache.setRefreshHook(refreshes::incrementAndGet);
		try {
			BackpackClientCache.apply(new BackpackContentsPacket(900, List.of(new BackpackPagePayload(0, 9, 1, List.of(0), List.of(stack(Items.STICK, 2))))));
			BackpackClientCache.apply(new BackpackContentsPacket(900, List.of(new BackpackPagePayload(0, 9, 1, List.of(0), List.of(stack(Items.STICK, 7))))));
			assertEquals(2, BackpackClientCache.getStack(0, 0).getCount());
			assertEquals(1, refreshes.get());
			// Version 901 is applied. Its only slot is empty, so the cache has no content, and a
			// second refresh runs.
			BackpackClientCache.apply(new BackpackContentsPacket(901, List.of(new BackpackPagePayload(0, 9, 1, List.of(0), List.of(ItemStack.EMPTY)))));
			assertFalse(BackpackClientCache.hasContent());
			assertEquals(2, refreshes.get());
		} finally {
			// Puts back EMI's recalculation as the hook so that later tests refresh the sidebar
			// again.
			BackpackClientCache.setRefreshHook(dev.emi.emi.screen.EmiScreenManager::forceRecalculate);
		}
	}
}
