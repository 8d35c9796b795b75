// Stand-in for NeoForge: registers a mod's payloads with their codec, direction and handler.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private final String name;
	private final String version;
	private final boolean optional;

	/**
	 * Takes a name and fixes the version at "1", whereas NeoForge's registrar(String) and this
	 * constructor take the version itself; here only versioned() changes it.
	 */
	public PayloadRegistrar(String name) {
		this(name, "1", false);
	}

	private PayloadRegistrar(String name, String version, boolean optional) {
		this.name = name;
		this.version = version;
		this.optional = optional;
	}

	public PayloadRegistrar versioned(String version) {
		return new PayloadRegistrar(name, version, optional);
	}

	public PayloadRegistrar optional() {
		return new PayloadRegistrar(name, version, true);
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		NetworkRegistry.register(new NetworkRegistry.Registration<>(name, version, optional, PacketFlow.SERVERBOUND, type, codec, handler));
		return this;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		NetworkRegistry.register(new NetworkRegistry.Registration<>(name, version, optional, PacketFlow.CLIENTBOUND, type, codec, handler));
		return this;
	}
}
