// Stand-in for Minecraft: a tooltip line of text.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public record ClientTextTooltip(FormattedCharSequence text) implements ClientTooltipComponent {
}
