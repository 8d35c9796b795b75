// Stand-in for NeoForge's loader: constructs each @Mod class for this side, passing its bus, its
// container and the side as its constructor asks, posts RegisterPayloadHandlersEvent on each mod's
// bus, and loads the COMMON configs.
package net.neoforged.fml;

import net.minecraft.locale.Language;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.Arrays;

public final class ModLoader {
	private ModLoader() {
	}

	public static void loadMods(Dist dist, Path configDir) {
		ModList modList = ModList.get();
		for (String className : modList.getClassesWithAnnotation(Mod.class)) {
			try {
				Class<?> modClass = Class.forName(className);
				Mod mod = modClass.getAnnotation(Mod.class);
				if (!Arrays.asList(mod.dist()).contains(dist)) {
					continue;
				}
				ModContainer container = modList.mods.computeIfAbsent(mod.value(), ModContainer::new);
				Language.loadNamespace(mod.value());
				Constructor<?> constructor = modClass.getConstructors()[0];
				Object[] args = Arrays.stream(constructor.getParameterTypes()).map(type -> type == IEventBus.class ? container.getEventBus()
					: type == ModContainer.class ? container : type == Dist.class ? dist : null).toArray();
				constructor.newInstance(args);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot construct mod " + className, e);
			}
		}
		for (ModContainer container : modList.mods.values()) {
			container.getEventBus().post(new RegisterPayloadHandlersEvent());
			// Only COMMON configs are read, so a CLIENT or SERVER config that a mod registers
			// keeps giving its defaults; NeoForge also loads those, each on its own side.
			container.getConfigs().stream().filter(config -> config.getType() == ModConfig.Type.COMMON).forEach(config -> config.load(configDir));
		}
	}
}
