// Stand-in for Minecraft: codecs for plain values.
package net.minecraft.network.codec;

import net.minecraft.network.RegistryFriendlyByteBuf;

import java.util.UUID;

public final class ByteBufCodecs {
	/**
	 * Bound to RegistryFriendlyByteBuf here, while Minecraft's VAR_INT accepts any ByteBuf.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(RegistryFriendlyByteBuf::writeVarInt, RegistryFriendlyByteBuf::readVarInt);
	public static final StreamCodec<RegistryFriendlyByteBuf, UUID> UUID = StreamCodec.of(
		(buf, id) -> buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
		buf -> new UUID(buf.readLong(), buf.readLong())
	);

	private ByteBufCodecs() {
	}
}
