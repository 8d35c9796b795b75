// Stand-in for NeoForge: the client player's connection events.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
	private final Player player;
	private final ClientPacketListener connection;

	protected ClientPlayerNetworkEvent(Player player, ClientPacketListener connection) {
		this.player = player;
		this.connection = connection;
	}

	public Player getPlayer() {
		return player;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	/** Posted when the client player has joined a server. */
	public static class LoggingIn extends ClientPlayerNetworkEvent {
		public LoggingIn(Player player, ClientPacketListener connection) {
			super(player, connection);
		}
	}
}
