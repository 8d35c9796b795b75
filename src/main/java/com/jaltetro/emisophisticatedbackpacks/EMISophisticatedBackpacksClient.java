/*
 * Client-only entry point that makes the config editable through NeoForge's configuration screen.
 */
package com.jaltetro.emisophisticatedbackpacks;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = EMISophisticatedBackpacks.MODID, dist = Dist.CLIENT)
public class EMISophisticatedBackpacksClient {
	public EMISophisticatedBackpacksClient(ModContainer container) {
		container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
		// Registering the class subscribes its static @SubscribeEvent methods on the game event
		// bus.
		NeoForge.EVENT_BUS.register(ClientEvents.class);
	}
}
