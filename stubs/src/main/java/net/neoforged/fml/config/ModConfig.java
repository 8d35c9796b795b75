// Stand-in for NeoForge's loader: a mod's config of one type, kept in config/<modid>-<type>.toml.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
	private final Type type;
	private final ModConfigSpec spec;
	private final ModContainer container;

	public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
		this.type = type;
		this.spec = spec;
		this.container = container;
	}

	public Type getType() {
		return type;
	}

	public String getFileName() {
		return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
	}

	/** Reads the file from the config folder, writing it with the defaults first when it is missing. */
	public void load(Path configDir) {
		spec.load(configDir.resolve(getFileName()));
	}

	public enum Type {
		COMMON, CLIENT, SERVER
	}
}
