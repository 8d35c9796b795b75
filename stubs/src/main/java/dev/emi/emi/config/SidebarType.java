// Stand-in for EMI: what a sidebar shows; EMPTY shows nothing of EMI's own.
package dev.emi.emi.config;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum SidebarType {
	INDEX("Index", "Every item"),
	EMPTY("Empty", "Nothing");

	private final String text;
	private final String description;

	SidebarType(String text, String description) {
		this.text = text;
		this.description = description;
	}

	public Component getText() {
		return Component.literal(text);
	}

	public Component getDescription() {
		return Component.literal(description).withStyle(ChatFormatting.GRAY);
	}
}
