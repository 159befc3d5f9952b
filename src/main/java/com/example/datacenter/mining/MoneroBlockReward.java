package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

/**
 * Monero's smooth emission, as the reward of one 120-second block (the block
 * time since 2016-03-23; the 60-second blocks before paid half as much each,
 * so the rate per second is the same).
 *
 * <p>Each block pays {@code (2^64 - 1 - supply) / 2^19} atomic units per two
 * minutes, so the reward decays exponentially with a time constant of
 * {@link #DECAY_DAYS}, until it reaches the {@link #TAIL_EMISSION} of 0.6 XMR
 * (mid 2022), which it pays for ever.
 */
public final class MoneroBlockReward {

    public static final LocalDate GENESIS = LocalDate.of(2014, Month.APRIL, 18);

    /** The main emission, in XMR: 2^64 - 1 atomic units of 1e-12. */
    public static final double MAX_SUPPLY = 1.8446744073709552E07;

    /** Reward per 120 s at genesis: the whole main emission over 2^19. */
    private static final double FIRST_REWARD = MAX_SUPPLY / 524_288.0;

    /** Time constant of the emission: 2^20 minutes, in days. */
    private static final double DECAY_DAYS = 1_048_576.0 / 1_440.0;

    private static final double TAIL_EMISSION = 0.6;

    private MoneroBlockReward() {}

    /** XMR per 120-second block on {@code date}; zero before genesis. */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        long days = ChronoUnit.DAYS.between(GENESIS, date);
        return Math.max(TAIL_EMISSION, FIRST_REWARD * Math.exp(-days / DECAY_DAYS));
    }
}
