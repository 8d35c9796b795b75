// Stand-in for EMI: the compiled search query; a stack matches when its name holds every word.
package dev.emi.emi.search;

import dev.emi.emi.api.stack.EmiStack;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class EmiSearch {
	public static volatile CompiledQuery compiledQuery = new CompiledQuery("");

	private EmiSearch() {
	}

	public static void search(String query) {
		compiledQuery = new CompiledQuery(query);
	}

	public static final class CompiledQuery {
		private final List<String> words;

		public CompiledQuery(String query) {
			words = Arrays.stream(query.toLowerCase(Locale.ROOT).split("\\s+")).filter(word -> !word.isEmpty()).toList();
		}

		public boolean isEmpty() {
			return words.isEmpty();
		}

		/**
		 * Each word matches only as plain text inside the lowercased name here, whereas EMI's own
		 * search also reads prefixed terms such as @ for mods and # for tags.
		 */
		public boolean test(EmiStack stack) {
			String name = stack.getName().getString().toLowerCase(Locale.ROOT);
			return words.stream().allMatch(name::contains);
		}
	}
}
