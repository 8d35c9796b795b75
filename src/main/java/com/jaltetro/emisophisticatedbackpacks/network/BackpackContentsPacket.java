/*
 * Carries a server-to-client backpack snapshot: a version number, then a count of pages, then each
 * page encoded by the page payload codec. The decoder reads the fields in the same order they are
 * written and rejects a bad page count before reading any page.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record BackpackContentsPacket(
	long version,
	List<BackpackPagePayload> pages
) implements CustomPacketPayload {

	public static final Type<BackpackContentsPacket> TYPE = new Type<>(
		ResourceLocation.fromNamespaceAndPath("emisophisticatedbackpacks", "backpack_contents")
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, BackpackContentsPacket> STREAM_CODEC =
		StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarLong(packet.version);
				buf.writeVarInt(packet.pages.size());

				for (BackpackPagePayload page : packet.pages) {
					BackpackPagePayload.STREAM_CODEC.encode(buf, page);
				}
			},
			buf -> {
				long version = buf.readVarLong();
				int pageCount = buf.readVarInt();

				// A count of 5000, or a negative value from malformed bytes, throws here before
				// any page is read, so a bad count never sizes the list.
				if (pageCount < 0 || pageCount > 4096) {
					throw new IllegalArgumentException("Invalid backpack page count: " + pageCount);
				}

				List<BackpackPagePayload> pages = new ArrayList<>(pageCount);

				for (int i = 0; i < pageCount; ++i) {
					pages.add(BackpackPagePayload.STREAM_CODEC.decode(buf));
				}

				// The pages are wrapped in an unmodifiable copy, so the decoded packet's list
				// cannot be changed later.
				return new BackpackContentsPacket(version, List.copyOf(pages));
			}
		);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

}
