// Stand-in for Minecraft: the data components set on one item stack, comparable and sent over the network.
package net.minecraft.core.component;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only set values, with no entries that remove a component, and writes each type by string
 * id, while Minecraft's patch also records removals and sends types by registry number.
 */
public final class DataComponentPatch {
	public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
		(buf, patch) -> {
			buf.writeVarInt(patch.values.size());
			for (Map.Entry<DataComponentType<?>, Object> entry : patch.values.entrySet()) {
				buf.writeUtf(entry.getKey().id());
				((DataComponentType) entry.getKey()).codec().encode(buf, entry.getValue());
			}
		},
		buf -> {
			int size = buf.readVarInt();
			Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();
			for (int i = 0; i < size; i++) {
				DataComponentType<?> type = DataComponentType.byId(buf.readUtf());
				values.put(type, type.codec().decode(buf));
			}
			return new DataComponentPatch(values);
		}
	);

	private final Map<DataComponentType<?>, Object> values;

	public DataComponentPatch(Map<DataComponentType<?>, Object> values) {
		this.values = Map.copyOf(values);
	}

	public Map<DataComponentType<?>, Object> values() {
		return values;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataComponentPatch other && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
