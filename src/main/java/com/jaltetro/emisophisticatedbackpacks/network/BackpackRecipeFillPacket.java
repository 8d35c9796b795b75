/*
 * Describes a client-to-server recipe fill: a sync id, an action code, two slot index lists, an
 * output index and the stacks involved. The writer and reader handle the fields in the same order.
 * Both int lists use a count prefix and are each capped at 4096 entries on decode.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record BackpackRecipeFillPacket(
	int syncId,
	int action,
	List<Integer> slots,
	List<Integer> crafting,
	int output,
	List<ItemStack> stacks
) implements CustomPacketPayload {

	public static final Type<BackpackRecipeFillPacket> TYPE = new Type<>(
		ResourceLocation.fromNamespaceAndPath("emisophisticatedbackpacks", "backpack_recipe_fill")
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, BackpackRecipeFillPacket> STREAM_CODEC =
		StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarInt(packet.syncId);
				buf.writeVarInt(packet.action);
				writeIntList(buf, packet.slots);
				writeIntList(buf, packet.crafting);
				buf.writeVarInt(packet.output);
				// The optional list codec lets empty stacks appear in the list.
				ItemStack.OPTIONAL_LIST_STREAM_CODEC.encode(buf, packet.stacks);
			},
			buf -> new BackpackRecipeFillPacket(
				buf.readVarInt(),
				buf.readVarInt(),
				readIntList(buf),
				readIntList(buf),
				buf.readVarInt(),
				ItemStack.OPTIONAL_LIST_STREAM_CODEC.decode(buf)
			)
		);

	private static void writeIntList(RegistryFriendlyByteBuf buf, List<Integer> values) {
		buf.writeVarInt(values.size());
		for (Integer value : values) buf.writeVarInt(value);
	}

	private static List<Integer> readIntList(RegistryFriendlyByteBuf buf) {
		int size = buf.readVarInt();
		if (size < 0 || size > 4096) throw new IllegalArgumentException("Invalid backpack recipe fill list size: " + size);
		List<Integer> values = new ArrayList<>(size);
		for (int i = 0; i < size; ++i) values.add(buf.readVarInt());
		return List.copyOf(values);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

}
