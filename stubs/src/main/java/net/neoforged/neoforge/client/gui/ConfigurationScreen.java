// Stand-in for NeoForge: the generic screen that edits a mod's registered configs. Not drawn; the
// host reads which mod it is for.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
	private final ModContainer mod;

	public ConfigurationScreen(ModContainer mod, Screen parent) {
		this.mod = mod;
	}

	public ModContainer getMod() {
		return mod;
	}
}
