// Stand-in for NeoForge: sends payloads over the host's loopback connection.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	/** From the client to the server's player of its connection. */
	public static void sendToServer(CustomPacketPayload payload) {
		ClientPacketListener connection = Minecraft.getInstance().getConnection();
		if (connection == null) {
			throw new IllegalStateException("Not connected to a server");
		}
		NetworkRegistry.deliver(payload, PacketFlow.SERVERBOUND, connection.getServerPlayer());
	}

	/** From the server to that player's client. */
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.getConnection() != null && minecraft.getConnection().getServerPlayer() == player) {
			NetworkRegistry.deliver(payload, PacketFlow.CLIENTBOUND, minecraft.player);
		}
	}
}
