// Stand-in for EMI: a plugin that registers recipes and handlers.
package dev.emi.emi.api;

public interface EmiPlugin {
	void register(EmiRegistry registry);
}
