// Stand-in for Minecraft: a literal or translatable text with an optional colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

import java.util.Arrays;

public final class Component {
	private final String text;
	private final Object[] args;
	private final boolean translatable;
	private ChatFormatting style;

	private Component(String text, Object[] args, boolean translatable) {
		this.text = text;
		this.args = args;
		this.translatable = translatable;
	}

	public static Component literal(String text) {
		return new Component(text, new Object[0], false);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, args, true);
	}

	public Component withStyle(ChatFormatting style) {
		this.style = style;
		return this;
	}

	public ChatFormatting getStyle() {
		return style;
	}

	/** The text as shown: a translation is looked up in the language file and its %s/%d/%n$s places filled. */
	public String getString() {
		if (!translatable) {
			return text;
		}
		Object[] shown = Arrays.stream(args).map(arg -> arg instanceof Component component ? component.getString() : arg).toArray();
		return String.format(Language.getOrDefault(text), shown);
	}

	public FormattedCharSequence getVisualOrderText() {
		return new FormattedCharSequence(getString());
	}

	@Override
	public String toString() {
		return getString();
	}
}
