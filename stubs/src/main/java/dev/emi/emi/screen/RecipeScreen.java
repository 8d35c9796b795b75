// Stand-in for EMI: the recipe screen EMI opens for a stack.
package dev.emi.emi.screen;

import net.minecraft.client.gui.screens.Screen;

public class RecipeScreen extends Screen {
}
