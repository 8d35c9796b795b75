/*
 * EMI plugin entry point found through @EmiEntrypoint. register adds nothing to the registry.
 */
package com.jaltetro.emisophisticatedbackpacks.integration;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;

@EmiEntrypoint
public class EmiSophisticatedBackpacksPlugin implements EmiPlugin {

    @Override
    public void register(EmiRegistry registry) {
    }
}
