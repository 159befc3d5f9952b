package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Ravencoin (KawPoW) block reward schedule from the genesis date 2018-01-03.
 *
 * <p>5000 RVN/block from genesis until the listed halving on 2022-01-11; after that
 * the reward halves again every 2,100,000 one-minute blocks (~1458 days). The 21 B
 * max supply figure is the documented cap.
 */
public final class RavencoinBlockReward {

    public static final LocalDate GENESIS      = LocalDate.of(2018, 1, 3);
    public static final double    MAX_SUPPLY   = 21_000_000_000.0;
    /** The date the KAWPOW hardfork activated. */
    public static final LocalDate KAWPOW_FORK  = LocalDate.of(2020, 5, 6);

    /** Known halving dates; after the last one, further halvings are projected every
     *  {@link #DAYS_PER_HALVING} days. */
    private static final LocalDate[] HALVING     = { LocalDate.of(2022, 1, 11) };
    private static final double FIRST_REWARD     = 5_000.0;
    private static final double DAYS_PER_HALVING = 2_100_000.0 / (24 * 60);

    private RavencoinBlockReward() {}

    /** RVN per block on {@code date}, or 0 before genesis. Flat 5,000 until the
     *  2022-01-11 halving; thereafter halving every {@link #DAYS_PER_HALVING} days.
     *  Rewards below 1e-8 read as 0. */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(GENESIS)) return 0.0;
        int halvings = 0;
        for (LocalDate h : HALVING) {
            if (!date.isBefore(h)) halvings++;
        }
        if (halvings == HALVING.length) {
            halvings += (int) (ChronoUnit.DAYS.between(HALVING[HALVING.length - 1], date)
                             / DAYS_PER_HALVING);
        }
        double reward = FIRST_REWARD * Math.pow(0.5, halvings);
        return reward < 1e-8 ? 0.0 : reward;
    }
}
