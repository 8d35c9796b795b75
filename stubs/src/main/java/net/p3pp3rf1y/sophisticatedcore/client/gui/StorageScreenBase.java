// Stand-in for Sophisticated Core: the screen of a storage's own menu.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class StorageScreenBase<S extends AbstractContainerMenu> extends AbstractContainerScreen<S> {
	public StorageScreenBase(S menu) {
		super(menu);
	}
}
