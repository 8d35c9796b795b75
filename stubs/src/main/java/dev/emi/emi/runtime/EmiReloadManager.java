// Stand-in for EMI: loads every @EmiEntrypoint plugin the mod loader found and keeps what they register.
package dev.emi.emi.runtime;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.registry.EmiRecipeFiller;
import dev.emi.emi.registry.EmiStackList;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.fml.ModList;

/**
 * Reloads on the calling thread and stops at the first plugin class it cannot construct, while EMI
 * reloads on its own worker thread and logs a failing plugin instead.
 */
public final class EmiReloadManager {
	private static final List<EmiPlugin> PLUGINS = new ArrayList<>();
	private static final List<EmiRecipe> RECIPES = new ArrayList<>();

	private EmiReloadManager() {
	}

	public static void reload() {
		PLUGINS.clear();
		RECIPES.clear();
		EmiRecipeFiller.clearHandlers();
		EmiRegistry registry = new EmiRegistry() {
			@Override
			public void addRecipe(EmiRecipe recipe) {
				RECIPES.add(recipe);
			}

			@Override
			public <T extends AbstractContainerMenu> void addRecipeHandler(Class<T> menu, EmiRecipeHandler<T> handler) {
				EmiRecipeFiller.addHandler(menu, handler);
			}
		};
		for (String className : ModList.get().getClassesWithAnnotation(EmiEntrypoint.class)) {
			try {
				EmiPlugin plugin = (EmiPlugin) Class.forName(className).getConstructor().newInstance();
				PLUGINS.add(plugin);
				plugin.register(registry);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot load EMI plugin " + className, e);
			}
		}
		EmiStackList.reload();
	}

	public static List<EmiPlugin> getPlugins() {
		return PLUGINS;
	}

	public static EmiRecipe getRecipe(ResourceLocation id) {
		return RECIPES.stream().filter(recipe -> recipe.getId().equals(id)).findFirst().orElse(null);
	}
}
