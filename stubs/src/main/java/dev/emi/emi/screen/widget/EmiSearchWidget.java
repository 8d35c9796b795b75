// Stand-in for EMI: the search box.
package dev.emi.emi.screen.widget;

import dev.emi.emi.screen.EmiScreenManager;
import dev.emi.emi.search.EmiSearch;

/**
 * Unlike EMI's text box, setValue searches synchronously here.
 */
public class EmiSearchWidget {
	private String value = "";
	private boolean focused;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
		EmiSearch.search(value);
		EmiScreenManager.forceRecalculate();
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
}
