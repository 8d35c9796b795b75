/*
 * Declares the mod's two boolean settings in one NeoForge config spec; the main mod class
 * registers it as a common config.
 */
package com.jaltetro.emisophisticatedbackpacks;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	public static final ModConfigSpec.BooleanValue ENABLE_INTEGRATION = BUILDER
			.comment("Whether the EMI backpack integration is enabled.")
			.define("enableIntegration", true);

	public static final ModConfigSpec.BooleanValue DEBUG_LOG = BUILDER
			.comment("Whether to log backpack snapshot and transfer debug information.")
			.define("debugLog", false);

	/**
	 * Must be built after both values are defined on the builder.
	 */
	static final ModConfigSpec SPEC = BUILDER.build();
}
