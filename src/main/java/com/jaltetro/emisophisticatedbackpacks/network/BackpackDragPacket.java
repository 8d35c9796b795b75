/*
 * Describes a client-to-server drag across backpack slots: the container sync id, which backpack,
 * a mode, the touched slot indices and the requested stack. Both sides of the codec walk the
 * fields in the same order, and the slot list goes out as a count followed by one varint per
 * index.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record BackpackDragPacket(
	int syncId,
	int backpackIndex,
	int mode,
	List<Integer> slotIndices,
	ItemStack requested
) implements CustomPacketPayload {

	/**
	 * These are the named values for mode; the decoder does not check mode against them, so any
	 * varint reaches the handler.
	 */
	public static final int MODE_EVEN = 0;
	public static final int MODE_ONE = 1;

	public static final Type<BackpackDragPacket> TYPE = new Type<>(
		ResourceLocation.fromNamespaceAndPath("emisophisticatedbackpacks", "backpack_drag")
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, BackpackDragPacket> STREAM_CODEC =
		StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarInt(packet.syncId);
				buf.writeVarInt(packet.backpackIndex);
				buf.writeVarInt(packet.mode);
				writeIntList(buf, packet.slotIndices);
				ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, packet.requested);
			},
			buf -> new BackpackDragPacket(
				buf.readVarInt(),
				buf.readVarInt(),
				buf.readVarInt(),
				readIntList(buf),
				ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)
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

		// Drag lists are capped at 256 indices, lower than the 4096 used by the page and
		// recipe-fill lists, so a 300-index list fails to decode.
		if (size < 0 || size > 256) {
			throw new IllegalArgumentException("Invalid backpack drag slot count: " + size);
		}

		List<Integer> values = new ArrayList<>(size);

		for (int i = 0; i < size; ++i) {
			values.add(buf.readVarInt());
		}

		return List.copyOf(values);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

}
