/*
 * Checks what the mod registers at load and how its two config switches act at run time. The first
 * test checks the five network payloads, the generated common TOML, the config screen and the EMI
 * plugin. The next two check that a logout makes the server forget the last snapshot it sent and
 * that turning the integration off stops requests, clicks, packets, Shift+B and recipe filling
 * together. The last one captures standard error to read the debug log line.
 */
package com.jaltetro.emisophisticatedbackpacks;

import static com.jaltetro.emisophisticatedbackpacks.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.integration.BackpackAwareRecipeHandler;
import com.jaltetro.emisophisticatedbackpacks.integration.EmiSophisticatedBackpacksPlugin;
import com.jaltetro.emisophisticatedbackpacks.network.BackpackTransferPacket;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.emi.emi.registry.EmiRecipeFiller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class LoadingAndConfigTest {
	/**
	 * The tests change static config values, so both are put back to their defaults after each
	 * one.
	 */
	@AfterEach
	void restoreConfig() {
		Config.ENABLE_INTEGRATION.set(true);
		Config.DEBUG_LOG.set(false);
	}

	@Test
	void loaderRegistersPayloadsConfigScreenAndPlugin() throws IOException {
		start();
		// Only registrations in this mod's namespace count: five payloads, each optional and with
		// the same name and version, and four of them client-to-server.
		List<NetworkRegistry.Registration<?>> payloads = NetworkRegistry.getRegistrations().stream()
			.filter(registration -> registration.type().id().namespace().equals(EMISophisticatedBackpacks.MODID)).toList();
		assertEquals(5, payloads.size());
		assertTrue(payloads.stream().allMatch(registration -> registration.name().equals("emisophisticatedbackpacks")
			&& registration.version().equals("4.0.0") && registration.optional()));
		assertEquals(4, payloads.stream().filter(registration -> registration.flow() == PacketFlow.SERVERBOUND).count());

		// Checks that the comment line sits directly above its key in the generated file, and that
		// debugLog is written as false.
		String file = Files.readString(configDir.resolve("emisophisticatedbackpacks-common.toml"));
		assertTrue(file.contains("#Whether the EMI backpack integration is enabled.\nenableIntegration = true"), file);
		assertTrue(file.contains("debugLog = false"), file);

		ModContainer container = ModList.get().getModContainerById(EMISophisticatedBackpacks.MODID).orElseThrow();
		// The factory is called with a null parent screen; the test checks only that the screen
		// belongs to this mod's container.
		ConfigurationScreen screen = (ConfigurationScreen) container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
		assertSame(container, screen.getMod());
		assertTrue(EmiReloadManager.getPlugins().stream().anyMatch(plugin -> plugin instanceof EmiSophisticatedBackpacksPlugin));
	}

	@Test
	void logoutForgetsTheLastSnapshotSoTheNextSendGoesOut() {
		start();
		// A throw with an empty stack and amount 0 changes nothing in the backpack, so whether the
		// server answers depends only on whether the contents differ from the last snapshot it
		// sent.
		BackpackTransferPacket noChange = new BackpackTransferPacket(menu.containerId, 0, 3, -1, ItemStack.EMPTY, 0, BackpackTransferPacket.ACTION_THROW, 0);
		long version = cacheVersion();
		// Nothing changed since start(), so nothing is sent and the cache version stays the same.
		PacketDistributor.sendToServer(noChange);
		assertEquals(version, cacheVersion());

		// After the logout event the server has no last snapshot, so the same packet now sends and
		// the version rises by exactly one.
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		PacketDistributor.sendToServer(noChange);
		assertEquals(version + 1, cacheVersion());
	}

	@Test
	void integrationSwitchTurnsEveryJobOffAtOnce() {
		start();
		backpack.setStackInSlot(0, stack(Items.COBBLESTONE, 10));
		sync();
		Config.ENABLE_INTEGRATION.set(false);

		long version = cacheVersion();
		// With the integration off, neither log-in nor opening the screen asks for contents, so
		// the cache stays invalid.
		relog();
		assertFalse(BackpackClientCache.isValid(), "no request on log-in or screen opening");
		// The switch goes on just long enough for sync() to fill the cache, which the later checks
		// need, and then goes off again.
		Config.ENABLE_INTEGRATION.set(true);
		sync();
		Config.ENABLE_INTEGRATION.set(false);
		assertTrue(cacheVersion() > version);

		// With the switch off, both the sidebar click and a direct pickup packet are refused: the
		// cursor stays empty and slot 0 keeps 10.
		overSlot(0);
		click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
		PacketDistributor.sendToServer(new BackpackTransferPacket(menu.containerId, 0, 0, -1, stack(Items.COBBLESTONE, 10), 10, BackpackTransferPacket.ACTION_PICKUP, 0));
		assertTrue(carried().isEmpty());
		assertEquals(10, backpack.getStackInSlot(0).getCount());

		// Shift+B over menu slot 10, which is inventory index 9 in a crafting menu, falls through
		// to the screen's own shift-click. That sends the 3 diamonds to index 0 instead of the
		// backpack.
		player.getInventory().items.set(9, stack(Items.DIAMOND, 3));
		hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
		hold(GLFW.GLFW_KEY_B, true);
		overMenuSlot(10);
		click(GLFW.GLFW_MOUSE_BUTTON_LEFT);
		assertEquals(3, player.getInventory().items.get(0).getCount(), "the screen's own shift-click ran");
		assertTrue(backpack.getStackInSlot(1).isEmpty());

		// The handler is chosen again on each lookup, so flipping the switch changes the result
		// without reopening the screen.
		EmiRecipe sticks = EmiReloadManager.getRecipe(ResourceLocation.parse("minecraft:stick"));
		assertFalse(EmiRecipeFiller.getFirstValidHandler(sticks, (CraftingScreen) MC.screen) instanceof BackpackAwareRecipeHandler);
		Config.ENABLE_INTEGRATION.set(true);
		assertTrue(EmiRecipeFiller.getFirstValidHandler(sticks, (CraftingScreen) MC.screen) instanceof BackpackAwareRecipeHandler);
	}

	@Test
	void debugLogLogsSnapshots() {
		start();
		Config.DEBUG_LOG.set(true);
		// Standard error is restored in finally so that a failing sync cannot leave later tests
		// writing into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			sync();
		} finally {
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("EMISophisticatedBackpacks snapshot pages=1 items=27 force=true"), captured.toString());
	}
}
