package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

/**
 * Bitcoin Cash block reward: 12.5 BCH at the fork, halving on the listed
 * dates and, after the last of them, once every {@link #DAYS_PER_HALVING}
 * days.
 */
public final class BitcoinCashBlockReward {

    /** Bitcoin Cash's first day after the Aug 1 2017 chain split. */
    public static final LocalDate GENESIS = LocalDate.of(2017, Month.AUGUST, 1);

    public static final double MAX_SUPPLY = 2.1E07;

    /** Known halving dates. */
    private static final LocalDate[] HALVING = {
        LocalDate.of(2020, Month.APRIL, 8),
        LocalDate.of(2024, Month.APRIL, 3),
    };

    private static final double FIRST_REWARD = 12.5;

    /** Days per halving era once the listed halving dates are exhausted. */
    private static final double DAYS_PER_HALVING = 1458.3333333333333;

    private BitcoinCashBlockReward() {}

    /**
     * Block reward on the given day: 0 before genesis, otherwise
     * {@link #FIRST_REWARD} halved once per passed halving; rewards below
     * 1e-8 count as zero.
     */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0;
        }
        int halvings = 0;
        for (LocalDate when : HALVING) {
            if (!date.isBefore(when)) {
                halvings++;
            }
        }
        if (halvings == HALVING.length) {
            LocalDate last = HALVING[HALVING.length - 1];
            halvings += (int) (ChronoUnit.DAYS.between(last, date) / DAYS_PER_HALVING);
        }
        double reward = FIRST_REWARD * Math.pow(0.5, halvings);
        return reward < 1e-8 ? 0 : reward;
    }
}
