/*
 * Encodes one backpack page: its index, columns, rows, the slot index list and the stacks, in a
 * fixed field order that the decoder reads back identically.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record BackpackPagePayload(
	int backpackIndex,
	int columns,
	int rows,
	List<Integer> slotIndices,
	List<ItemStack> stacks
) {

	public static final StreamCodec<RegistryFriendlyByteBuf, BackpackPagePayload> STREAM_CODEC =
		StreamCodec.of(
			(buf, payload) -> {
				buf.writeVarInt(payload.backpackIndex);
				buf.writeVarInt(payload.columns);
				buf.writeVarInt(payload.rows);
				writeIntList(buf, payload.slotIndices);
				// The optional list codec allows empty stacks, so empty slots keep their positions
				// in the list.
				ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, payload.stacks);
			},
			buf -> new BackpackPagePayload(
				buf.readVarInt(),
				buf.readVarInt(),
				buf.readVarInt(),
				readIntList(buf),
				ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf)
			)
		);

	private static void writeIntList(RegistryFriendlyByteBuf buf, List<Integer> values) {
		buf.writeVarInt(values.size());

		for (Integer value : values) {
			buf.writeVarInt(value);
		}
	}

	private static List<Integer> readIntList(RegistryFriendlyByteBuf buf) {
		int size = buf.readVarInt();

		// Up to 4096 indices are accepted; a negative or larger size throws before the list is
		// allocated.
		if (size < 0 || size > 4096) {
			throw new IllegalArgumentException("Invalid slot index list size: " + size);
		}

		List<Integer> values = new ArrayList<>(size);

		for (int i = 0; i < size; ++i) {
			values.add(buf.readVarInt());
		}

		// The result is an unmodifiable copy.
		return List.copyOf(values);
	}

}
