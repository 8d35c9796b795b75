// Stand-in for EMI: EMI's client mod: loads the plugins and hands screen input and rendering to EMI.
package dev.emi.emi.platform.neoforge;

import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.runtime.EmiReloadManager;
import dev.emi.emi.screen.EmiScreenManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "emi", dist = Dist.CLIENT)
public class EmiNeoForge {
	public EmiNeoForge() {
		// Reloads once, when the mod is constructed, whereas EMI reloads after the world's recipes
		// and tags arrive.
		EmiReloadManager.reload();
		NeoForge.EVENT_BUS.addListener((ScreenEvent.MouseButtonPressed.Pre event) -> {
			if (EmiScreenManager.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton())) {
				event.setCanceled(true);
			}
		});
		NeoForge.EVENT_BUS.addListener((ScreenEvent.MouseDragged.Pre event) -> {
			if (EmiScreenManager.mouseDragged(event.getMouseX(), event.getMouseY(), event.getMouseButton(), event.getDragX(), event.getDragY())) {
				event.setCanceled(true);
			}
		});
		NeoForge.EVENT_BUS.addListener((ScreenEvent.MouseButtonReleased.Pre event) ->
			EmiScreenManager.mouseReleased(event.getMouseX(), event.getMouseY(), event.getButton()));
		NeoForge.EVENT_BUS.addListener((ScreenEvent.KeyPressed.Pre event) -> {
			if (EmiScreenManager.keyPressed(event.getKeyCode(), event.getScanCode(), event.getModifiers())) {
				event.setCanceled(true);
			}
		});
		// The frame time passed is always 0, where EMI passes the partial tick.
		NeoForge.EVENT_BUS.addListener((ScreenEvent.Render.Post event) ->
			EmiScreenManager.render(EmiDrawContext.wrap(event.getGuiGraphics()), event.getMouseX(), event.getMouseY(), 0));
	}
}
