// Stand-in for NeoForge: what a payload handler knows of the packet it handles.
package net.neoforged.neoforge.network.handling;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

public interface IPayloadContext {
	PacketFlow flow();

	/** The receiving side's player: the server's player for serverbound packets, the client's for clientbound. */
	Player player();

	/** Runs the work on the game thread; the host handles packets on it already, so it runs now. */
	CompletableFuture<Void> enqueueWork(Runnable task);
}
