// Stand-in for NeoForge's loader: one loaded mod, with its event bus, its configs and its extension points.
package net.neoforged.fml;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModContainer {
	private final String modId;
	private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
	private final List<ModConfig> configs = new ArrayList<>();
	private final Map<Class<?>, Object> extensions = new HashMap<>();

	/**
	 * Built from a bare mod id here, whereas NeoForge's ModContainer is abstract and built from
	 * the metadata in the mod's file.
	 */
	public ModContainer(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return modId;
	}

	public IEventBus getEventBus() {
		return eventBus;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		configs.add(new ModConfig(type, spec, this));
	}

	public List<ModConfig> getConfigs() {
		return configs;
	}

	public <T> void registerExtensionPoint(Class<T> point, T extension) {
		extensions.put(point, extension);
	}

	public <T> Optional<T> getCustomExtension(Class<T> point) {
		return Optional.ofNullable(point.cast(extensions.get(point)));
	}
}
