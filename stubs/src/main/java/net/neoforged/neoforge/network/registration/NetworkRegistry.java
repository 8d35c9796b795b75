// Stand-in for NeoForge: the registered payloads, and their delivery over the host's loopback
// connection: encoded with the payload's codec, decoded again, and handed to its handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public final class NetworkRegistry {
	private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new LinkedHashMap<>();

	private NetworkRegistry() {
	}

	static void register(Registration<?> registration) {
		if (PAYLOADS.putIfAbsent(registration.type().id(), registration) != null) {
			throw new IllegalStateException("Payload " + registration.type().id() + " registered twice");
		}
	}

	public static Collection<Registration<?>> getRegistrations() {
		return PAYLOADS.values();
	}

	/** Sends the payload in the given direction to the receiving side's player. */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void deliver(T payload, PacketFlow flow, Player receiver) {
		Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
		if (registration == null || registration.flow() != flow) {
			throw new IllegalStateException("No " + flow + " payload registered for " + payload.type().id());
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		registration.codec().encode(buf, payload);
		T received = registration.codec().decode(buf);
		if (buf.readableBytes() != 0) {
			throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
		}
		registration.handler().handle(received, new IPayloadContext() {
			@Override
			public PacketFlow flow() {
				return flow;
			}

			@Override
			public Player player() {
				return receiver;
			}

			@Override
			public CompletableFuture<Void> enqueueWork(Runnable task) {
				// The task runs at once on the calling thread and the returned future is already
				// complete; NeoForge's own context instead hands the task to the game thread's
				// executor, and its future completes only after the task has run there.
				task.run();
				return CompletableFuture.completedFuture(null);
			}
		});
	}

	public record Registration<T extends CustomPacketPayload>(String name, String version, boolean optional, PacketFlow flow,
			CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
	}
}
