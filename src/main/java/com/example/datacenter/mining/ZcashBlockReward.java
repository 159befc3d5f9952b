package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Zcash block reward schedule from the genesis date 2016-10-28, expressed as a
 * reward rate in ZEC/second.
 *
 * <p>Shape: a linear slow-start ramp up to 12.5 ZEC per 150 s block, halving on the
 * two listed dates and then every {@link #DAYS_PER_HALVING} days after the second.
 */
public final class ZcashBlockReward {

    public static final LocalDate GENESIS    = LocalDate.of(2016, 10, 28);
    public static final double    MAX_SUPPLY = 21_000_000.0;

    /** The slow start: 20,000 blocks at 150 s, modelled as a linear ramp from 0 to the
     *  full rate. */
    private static final double SLOW_START_DAYS = 20_000.0 * 150 / 86_400; // ~34.72

    /** Blossom network upgrade activation date. */
    private static final LocalDate BLOSSOM   = LocalDate.of(2019, 12, 11);

    /** The first two halving dates. */
    private static final LocalDate HALVING_1 = LocalDate.of(2020, 11, 18);
    private static final LocalDate HALVING_2 = LocalDate.of(2024, 11, 23);
    /** Days between projected halvings after the second: 4.0 yr * 365.25. */
    private static final double DAYS_PER_HALVING = 4.0 * 365.25;

    /** Reward (ZEC/second) at launch: 12.5 ZEC per 150 s block. */
    private static final double RATE_AT_LAUNCH = 12.5 / 150.0;

    private ZcashBlockReward() {}

    /** Reward rate in ZEC/second on {@code date}, or 0 before genesis. */
    public static double rewardPerSecondOn(LocalDate date) {
        if (date.isBefore(GENESIS)) return 0.0;
        double rate = RATE_AT_LAUNCH;
        // Halvings: the two listed dates, then one every DAYS_PER_HALVING days.
        int eras = 0;
        if (!date.isBefore(HALVING_1)) eras = 1;
        if (!date.isBefore(HALVING_2)) eras = 2 + (int) (ChronoUnit.DAYS.between(HALVING_2, date) / DAYS_PER_HALVING);
        rate *= Math.pow(0.5, eras);
        long daysIn = ChronoUnit.DAYS.between(GENESIS, date);
        if (daysIn < SLOW_START_DAYS) rate *= daysIn / SLOW_START_DAYS;
        return rate;
    }
}
