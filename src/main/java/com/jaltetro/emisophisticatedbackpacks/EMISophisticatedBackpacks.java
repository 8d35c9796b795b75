/*
 * Common entry point. On construction it hooks network registration into the mod event bus and
 * registers the config spec as a COMMON config. It also clears a player's stored backpack snapshot
 * on logout, so per-player state does not outlive the session.
 */
package com.jaltetro.emisophisticatedbackpacks;

import com.jaltetro.emisophisticatedbackpacks.network.BackpackNetwork;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;

@Mod(EMISophisticatedBackpacks.MODID)
public class EMISophisticatedBackpacks {
	public static final String MODID = "emisophisticatedbackpacks";
	public static final Logger LOGGER = LogUtils.getLogger();

	public EMISophisticatedBackpacks(IEventBus modEventBus, ModContainer modContainer) {
		modEventBus.addListener(BackpackNetwork::register);
		modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
			// The logout event carries any Player; only server-side players have a snapshot to
			// clear.
			if (event.getEntity() instanceof ServerPlayer player) {
				BackpackNetwork.clearSnapshot(player);
			}
		});
	}
}
