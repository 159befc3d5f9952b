package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;
import java.time.temporal.ChronoUnit;

/**
 * Kaspa's emission in KAS/second: 500 KAS/s in the pre-deflationary phase, then
 * 440 KAS/s falling by a factor of (1/2)^(1/12) every month, so it halves each
 * year. Block rate changes leave the rate per second alone.
 */
public final class KaspaBlockReward {

    public static final LocalDate GENESIS = LocalDate.of(2021, Month.NOVEMBER, 8);

    public static final double MAX_SUPPLY = 28_704_026_601.0;

    /** Start of the deflationary (chromatic) phase. */
    private static final LocalDate DEFLATIONARY = LocalDate.of(2022, Month.MAY, 7);

    private static final double PRE_DEFLATIONARY_RATE = 500.0;
    private static final double FIRST_DEFLATIONARY_RATE = 440.0;
    /** One emission month, in days: a twelfth of 365.25. */
    private static final double DAYS_PER_MONTH = 365.25 / 12;

    private KaspaBlockReward() {}

    /** KAS emitted per second on {@code date}; zero before genesis. */
    public static double rewardPerSecondOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        if (date.isBefore(DEFLATIONARY)) {
            return PRE_DEFLATIONARY_RATE;
        }
        long months = (long) (ChronoUnit.DAYS.between(DEFLATIONARY, date) / DAYS_PER_MONTH);
        return FIRST_DEFLATIONARY_RATE * Math.pow(0.5, months / 12.0);
    }
}
