// Stand-in for EMI: how two stacks are compared; the default compares the item alone.
package dev.emi.emi.api.stack;

public final class Comparison {
	public static final Comparison DEFAULT_COMPARISON = new Comparison();

	private Comparison() {
	}

	public boolean areEqual(EmiStack a, EmiStack b) {
		return a.getItemStack().getItem() == b.getItemStack().getItem();
	}
}
