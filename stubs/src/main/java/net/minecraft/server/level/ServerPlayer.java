// Stand-in for Minecraft: the server's player. The host runs client and server in one process
// on one world, so the client's player is this same object.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class ServerPlayer extends Player {
	public ServerPlayer(Level level, UUID uuid) {
		super(level, uuid);
	}
}
