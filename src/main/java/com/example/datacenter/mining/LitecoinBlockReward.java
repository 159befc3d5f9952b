package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;

/**
 * Litecoin block reward: 50 LTC per 150-second block from genesis, halving
 * on the listed dates and, after the last of them, once every
 * {@link #DAYS_PER_HALVING} days.
 */
public final class LitecoinBlockReward {

    /** Litecoin's launch day. */
    public static final LocalDate GENESIS = LocalDate.of(2011, Month.OCTOBER, 8);

    public static final double MAX_SUPPLY = 8.4E07;

    /** Known halving dates. */
    private static final LocalDate[] HALVING = {
        LocalDate.of(2015, Month.AUGUST, 25),
        LocalDate.of(2019, Month.AUGUST, 5),
        LocalDate.of(2023, Month.AUGUST, 2),
    };

    private static final double FIRST_REWARD = 50.0;

    /** Days per halving era once the listed dates are exhausted: 840 000 blocks of 150 s. */
    private static final double DAYS_PER_HALVING = 1458.3333333333333;

    private LitecoinBlockReward() {}

    /**
     * Block reward on the given day: 0 before genesis, otherwise
     * {@link #FIRST_REWARD} halved once per passed halving; rewards below
     * 1e-8 count as zero.
     */
    public static double rewardOn(LocalDate date) {
        return BitcoinBlockReward.halved(date, GENESIS, HALVING, FIRST_REWARD, DAYS_PER_HALVING);
    }
}
