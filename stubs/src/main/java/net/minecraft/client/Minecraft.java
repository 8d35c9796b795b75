// Stand-in for Minecraft's client: the open screen, the player, the connection, options and input.
// The host runs the integrated server in the same process, so joining and leaving post the
// server's player events too.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public Screen screen;
	public Player player;
	public final Options options = new Options();
	public final MouseHandler mouseHandler = new MouseHandler(this);
	public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
	private final Window window = new Window(640, 360);
	private ClientPacketListener connection;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public Window getWindow() {
		return window;
	}

	public void setScreen(Screen newScreen) {
		if (screen != null) {
			NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
		}
		if (newScreen != null) {
			ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, newScreen));
			if (opening.isCanceled()) {
				return;
			}
			newScreen = opening.getNewScreen();
		}
		screen = newScreen;
		if (screen != null) {
			screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
		}
	}

	/** One client tick. */
	public void tick() {
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	/** Draws one frame of the open screen at the mouse position; returns what was drawn. */
	public GuiGraphics render() {
		GuiGraphics graphics = new GuiGraphics();
		if (screen != null) {
			int mouseX = (int) mouseHandler.xpos();
			int mouseY = (int) mouseHandler.ypos();
			screen.render(graphics, mouseX, mouseY, 0);
			NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 0));
		}
		return graphics;
	}

	/** The player joins the integrated server: the client gets its connection and player. */
	public void joinWorld(ServerPlayer serverPlayer) {
		connection = new ClientPacketListener(serverPlayer);
		player = serverPlayer;
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	/** The player leaves: the server sees the player log out, and the client drops screen, player and connection. */
	public void disconnect() {
		if (connection != null) {
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(connection.getServerPlayer()));
		}
		setScreen(null);
		player = null;
		connection = null;
	}
}
