package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;

/**
 * Dogecoin block reward per 60-second block. The first 145 000 blocks paid a
 * random reward, counted here at its average; the reward then halved every
 * 100 000 blocks until block 600 000, from which it is a flat 10 000 DOGE.
 */
public final class DogecoinBlockReward {

    public static final LocalDate GENESIS = LocalDate.of(2013, Month.DECEMBER, 8);

    /** Dogecoin is merge-mined with Litecoin (AuxPoW) from this day on. */
    public static final LocalDate MERGE_MINING_WITH_LITECOIN_START = LocalDate.of(2014, Month.SEPTEMBER, 11);

    /** Approximate days blocks 100 000, 200 000, ... 600 000 were found. */
    private static final LocalDate[] ERA_START = {
        LocalDate.of(2014, Month.FEBRUARY, 14),
        LocalDate.of(2014, Month.APRIL, 28),
        LocalDate.of(2014, Month.JULY, 15),
        LocalDate.of(2014, Month.SEPTEMBER, 28),
        LocalDate.of(2014, Month.DECEMBER, 8),
        LocalDate.of(2015, Month.FEBRUARY, 16),
    };

    /** Average reward before the first era start, then per era. */
    private static final double[] ERA_REWARD = {500_000, 250_000, 125_000, 62_500, 31_250, 15_625, 10_000};

    private DogecoinBlockReward() {}

    /** DOGE per block on {@code date}; zero before genesis. */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        int era = 0;
        for (LocalDate start : ERA_START) {
            if (!date.isBefore(start)) {
                era++;
            }
        }
        return ERA_REWARD[era];
    }
}
