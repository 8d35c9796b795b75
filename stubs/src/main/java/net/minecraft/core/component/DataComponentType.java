// Stand-in for Minecraft: a typed item data component, registered by id with the codec its value travels with.
package net.minecraft.core.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain map holds the types, so a repeated id replaces the earlier one, while Minecraft's
 * built-in registry rejects a repeated id.
 */
public final class DataComponentType<T> {
	private static final Map<String, DataComponentType<?>> REGISTRY = new HashMap<>();
	private final String id;
	private final StreamCodec<RegistryFriendlyByteBuf, T> codec;

	private DataComponentType(String id, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
		this.id = id;
		this.codec = codec;
	}

	public static <T> DataComponentType<T> register(String id, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
		DataComponentType<T> type = new DataComponentType<>(id, codec);
		REGISTRY.put(id, type);
		return type;
	}

	static DataComponentType<?> byId(String id) {
		DataComponentType<?> type = REGISTRY.get(id);
		if (type == null) {
			throw new IllegalArgumentException("Unknown data component " + id);
		}
		return type;
	}

	String id() {
		return id;
	}

	StreamCodec<RegistryFriendlyByteBuf, T> codec() {
		return codec;
	}

	@Override
	public String toString() {
		return id;
	}
}
