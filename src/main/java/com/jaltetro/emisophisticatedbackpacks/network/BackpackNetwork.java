/*
 * Registers the mod's payload channel and moves backpack state between the two sides. Clients send
 * either a contents request or a transfer, drag or recipe-fill action. Each server handler checks
 * the packet's direction, then queues main-thread work that applies the action and calls
 * sendAllBackpacks. That method keeps the last snapshot per player and skips sending when nothing
 * changed, unless the send is forced. On the client, the contents packet is handed to the client
 * cache.
 */
package com.jaltetro.emisophisticatedbackpacks.network;

import com.jaltetro.emisophisticatedbackpacks.Config;
import com.jaltetro.emisophisticatedbackpacks.EMISophisticatedBackpacks;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackClientCache;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackContents;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackPage;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackRecipeFill;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackSnapshot;
import com.jaltetro.emisophisticatedbackpacks.backpack.BackpackTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class BackpackNetwork {

	private static long serverSnapshotVersion = 0L;
	/**
	 * Keyed by player UUID; an entry stays until clearSnapshot removes it.
	 */
	private static final Map<UUID, BackpackSnapshot> LAST_SNAPSHOTS = new HashMap<>();

	private BackpackNetwork() {
	}

	public static void register(RegisterPayloadHandlersEvent event) {
		PayloadRegistrar registrar = event.registrar("emisophisticatedbackpacks")
			.versioned("4.0.0")
			.optional();

		registrar.playToServer(
			RequestBackpackContentsPacket.TYPE,
			RequestBackpackContentsPacket.STREAM_CODEC,
			BackpackNetwork::handleRequestContents
		);

		registrar.playToServer(
			BackpackTransferPacket.TYPE,
			BackpackTransferPacket.STREAM_CODEC,
			BackpackNetwork::handleTransfer
		);

		registrar.playToServer(
			BackpackDragPacket.TYPE,
			BackpackDragPacket.STREAM_CODEC,
			BackpackNetwork::handleDrag
		);

		registrar.playToServer(
			BackpackRecipeFillPacket.TYPE,
			BackpackRecipeFillPacket.STREAM_CODEC,
			BackpackNetwork::handleRecipeFill
		);

		registrar.playToClient(
			BackpackContentsPacket.TYPE,
			BackpackContentsPacket.STREAM_CODEC,
			BackpackNetwork::handleContents
		);
	}

	public static void sendToServer(CustomPacketPayload payload) {
		PacketDistributor.sendToServer(payload);
	}

	public static void sendAllBackpacks(ServerPlayer player, boolean force) {
		List<BackpackPage> pages = BackpackContents.collectAll(player);
		BackpackSnapshot snapshot = new BackpackSnapshot(pages);
		BackpackSnapshot lastSnapshot = LAST_SNAPSHOTS.get(player.getUUID());

		// A forced send always goes out; otherwise, a snapshot equal to the last one stored for
		// this player means the client already has this state.
		if (!force && snapshot.equals(lastSnapshot)) {
			return;
		}

		List<BackpackPagePayload> payloads = new ArrayList<>(pages.size());

		for (BackpackPage page : pages) {
			payloads.add(new BackpackPagePayload(
				page.backpackIndex(),
				page.columns(),
				page.rows(),
				page.slotIndices(),
				page.stacks()
			));
		}

		// The items figure sums the stack list sizes of all pages, so it counts stack entries, not
		// item quantities.
		if (Config.DEBUG_LOG.get()) {
			EMISophisticatedBackpacks.LOGGER.info(
				"EMISophisticatedBackpacks snapshot pages={} items={} force={}",
				payloads.size(),
				payloads.stream().mapToLong(page -> page.stacks().size()).sum(),
				force
			);
		}

		// The snapshot is stored before sending, so the next non-forced call compares against what
		// this packet carries.
		LAST_SNAPSHOTS.put(player.getUUID(), snapshot);
		PacketDistributor.sendToPlayer(player, new BackpackContentsPacket(
			nextSnapshotVersion(),
			List.copyOf(payloads)
		));
	}

	/**
	 * Dropping the entry means the next non-forced send has no stored snapshot to match.
	 */
	public static void clearSnapshot(ServerPlayer player) {
		LAST_SNAPSHOTS.remove(player.getUUID());
	}

	/**
	 * Versions start at 1 and rise across every player: if A is sent 1 and B is sent 2, A's next
	 * packet is 3.
	 */
	private static synchronized long nextSnapshotVersion() {
		return ++serverSnapshotVersion;
	}

	private static void handleRequestContents(RequestBackpackContentsPacket packet, IPayloadContext context) {
		// Packets arriving in the wrong direction are ignored.
		if (!context.flow().isServerbound()) {
			return;
		}

		if (context.player() instanceof ServerPlayer player) {
			// The send is forced so a request always gets a reply, even when nothing changed since
			// the last send.
			context.enqueueWork(() -> sendAllBackpacks(player, true));
		}
	}

	private static void handleTransfer(BackpackTransferPacket packet, IPayloadContext context) {
		if (!context.flow().isServerbound()) {
			return;
		}

		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> {
				BackpackTransfer.handle(player, packet);
				// The send is not forced, so the client gets a packet only if the transfer changed
				// the snapshot.
				sendAllBackpacks(player, false);
			});
		}
	}

	private static void handleDrag(BackpackDragPacket packet, IPayloadContext context) {
		if (!context.flow().isServerbound()) {
			return;
		}

		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> {
				BackpackTransfer.handleDrag(player, packet);
				sendAllBackpacks(player, false);
			});
		}
	}

	private static void handleRecipeFill(BackpackRecipeFillPacket packet, IPayloadContext context) {
		if (!context.flow().isServerbound()) {
			return;
		}

		if (context.player() instanceof ServerPlayer player) {
			context.enqueueWork(() -> {
				BackpackRecipeFill.handle(player, packet);
				sendAllBackpacks(player, false);
			});
		}
	}

	private static void handleContents(BackpackContentsPacket packet, IPayloadContext context) {
		if (!context.flow().isClientbound()) {
			return;
		}

		// The cache is updated inside enqueueWork, so it runs on the client main thread.
		context.enqueueWork(() -> BackpackClientCache.apply(packet));
	}

}
