package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

/**
 * Chia's farming reward as a rate in XCH/second: 2 XCH for each of 4608 blocks
 * a day, halving on the listed date and then every {@link #DAYS_PER_HALVING}
 * days, down to a permanent 0.125 XCH a block after the fourth halving.
 */
public final class ChiaBlockReward {

    /** Transactions (and so farming income) start on this day. */
    public static final LocalDate GENESIS = LocalDate.of(2021, Month.MAY, 3);

    private static final LocalDate[] HALVING = { LocalDate.of(2024, Month.MARCH, 19) };

    /** 5 045 760 blocks at 4608 a day. */
    private static final double DAYS_PER_HALVING = 1095.0;
    private static final int MAX_HALVINGS = 4;

    private static final double FIRST_REWARD = 2.0;
    private static final double BLOCKS_PER_SECOND = 4608.0 / 86_400.0;

    private ChiaBlockReward() {}

    /** XCH farmed per second network-wide on {@code date}; zero before genesis. */
    public static double rewardPerSecondOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        int halvings = 0;
        for (LocalDate h : HALVING) {
            if (!date.isBefore(h)) {
                halvings++;
            }
        }
        if (halvings == HALVING.length) {
            halvings += (int) (ChronoUnit.DAYS.between(HALVING[HALVING.length - 1], date) / DAYS_PER_HALVING);
        }
        return FIRST_REWARD * Math.pow(0.5, Math.min(halvings, MAX_HALVINGS)) * BLOCKS_PER_SECOND;
    }
}
