package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Ergo's block rewards on a calendar.
 *
 * <p>Before {@code FIRST_STEP} the fixed-reward period's coins (75 ERG for each of
 * 525600 blocks) are spread evenly over the days since genesis.  From then on the
 * reward drops by 3 ERG every 90 days, paid per 120-second block.
 */
public final class ErgoBlockReward {

    /** The start of Ergo's calendar. */
    public static final LocalDate GENESIS = LocalDate.of(2019, 7, 1);

    /** Total supply - about 97.7 million coins. */
    public static final double MAX_SUPPLY = 97_739_925.0;

    private static final LocalDate FIRST_STEP = LocalDate.of(2022, 1, 2);
    private static final double FIXED_REWARD = 75.0;
    private static final int FIXED_BLOCKS = 525_600;
    private static final double STEP = 3.0;
    private static final double STEP_DAYS = 90.0;
    private static final double TARGET_BLOCK_SECONDS = 120.0;

    private ErgoBlockReward() {
    }

    /** ERG minted per second on {@code date}; zero before genesis. */
    public static double rewardPerSecondOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        // The whole fixed-reward emission spread evenly over the days up to the first step.
        if (date.isBefore(FIRST_STEP)) {
            double realSeconds = ChronoUnit.DAYS.between(GENESIS, FIRST_STEP) * 86_400.0;
            return FIXED_REWARD * FIXED_BLOCKS / realSeconds;
        }
        long steps = (long) Math.floor(ChronoUnit.DAYS.between(FIRST_STEP, date)
                / STEP_DAYS) + 1;
        double reward = Math.max(0.0, FIXED_REWARD - STEP * steps);
        return reward / TARGET_BLOCK_SECONDS;
    }
}
