package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

/**
 * Bitcoin block reward: 50 BTC from genesis, halving on the listed dates and,
 * after the last of them, once every {@link #DAYS_PER_HALVING} days.
 */
public final class BitcoinBlockReward {

    public static final LocalDate GENESIS = LocalDate.of(2009, Month.JANUARY, 3);

    public static final double MAX_SUPPLY = 2.1E07;

    /** Known halving dates. */
    private static final LocalDate[] HALVING = {
        LocalDate.of(2012, Month.NOVEMBER, 28),
        LocalDate.of(2016, Month.JULY, 9),
        LocalDate.of(2020, Month.MAY, 11),
        LocalDate.of(2024, Month.APRIL, 20),
    };

    private static final double FIRST_REWARD = 50.0;

    /** Days per halving era once the listed dates are exhausted: 210 000 blocks of 600 s. */
    private static final double DAYS_PER_HALVING = 1458.3333333333333;

    private BitcoinBlockReward() {}

    /**
     * Block reward on the given day: 0 before genesis, otherwise
     * {@link #FIRST_REWARD} halved once per passed halving; rewards below
     * 1e-8 count as zero.
     */
    public static double rewardOn(LocalDate date) {
        return halved(date, GENESIS, HALVING, FIRST_REWARD, DAYS_PER_HALVING);
    }

    /**
     * The halving schedule Bitcoin and its descendants share: {@code first} from
     * {@code genesis}, halved on each passed date and, after the last of them,
     * once every {@code daysPerHalving} days; rewards below 1e-8 count as zero.
     */
    static double halved(LocalDate date, LocalDate genesis, LocalDate[] halvingDates, double first, double daysPerHalving) {
        if (date.isBefore(genesis)) {
            return 0;
        }
        int halvings = 0;
        for (LocalDate when : halvingDates) {
            if (!date.isBefore(when)) {
                halvings++;
            }
        }
        if (halvings == halvingDates.length) {
            LocalDate last = halvingDates[halvingDates.length - 1];
            halvings += (int) (ChronoUnit.DAYS.between(last, date) / daysPerHalving);
        }
        double reward = first * Math.pow(0.5, halvings);
        return reward < 1e-8 ? 0 : reward;
    }
}
