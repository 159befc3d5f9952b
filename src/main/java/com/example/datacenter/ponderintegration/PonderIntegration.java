/*
 * Hands a DataCenterPonderPlugin to Ponder's plugin index so its scenes get registered.
 */
package com.example.datacenter.ponderintegration;

import net.createmod.ponder.foundation.PonderIndex;

public final class PonderIntegration {

    private PonderIntegration() {}

    public static void register() {
        PonderIndex.addPlugin(new DataCenterPonderPlugin());
    }
}
