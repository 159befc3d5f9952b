package com.example.datacenter.mining;

import com.example.datacenter.Config;

/**
 * Applies {@link Config#MINING_INCOME_MULTIPLIER} to what mining pays out.
 */
public final class MiningIncome {

    private MiningIncome() {}

    /** {@code units} of any coin scaled by the configured income multiplier. */
    public static double scale(double units) {
        return units * Config.MINING_INCOME_MULTIPLIER.get();
    }
}
