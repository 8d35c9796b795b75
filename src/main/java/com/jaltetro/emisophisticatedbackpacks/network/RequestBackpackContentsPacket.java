/*
 * An empty client-to-server request that makes the server resend all backpack contents.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestBackpackContentsPacket() implements CustomPacketPayload {

	public static final Type<RequestBackpackContentsPacket> TYPE = new Type<>(
		ResourceLocation.fromNamespaceAndPath("emisophisticatedbackpacks", "request_backpack_contents")
	);

	/**
	 * The unit codec writes no bytes, and decoding returns this single shared instance; since a
	 * record with no components equals every other instance, any instance encodes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RequestBackpackContentsPacket> STREAM_CODEC =
		StreamCodec.unit(new RequestBackpackContentsPacket());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

}
