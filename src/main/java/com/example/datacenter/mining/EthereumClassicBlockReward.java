package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Ethereum Classic's block rewards on a calendar:
 *
 * <ul>
 *   <li>5 ETC from 30 July 2015;</li>
 *   <li>4 ETC from 11 December 2017;</li>
 *   <li>3.2 ETC from 17 March 2020;</li>
 *   <li>2.56 ETC from 25 April 2022, then a 20% cut after every further era,
 *       an era being a third of the span from the first to the last listed start.</li>
 * </ul>
 */
public final class EthereumClassicBlockReward {

    public static final LocalDate GENESIS = LocalDate.of(2015, 7, 30);

    /** Total supply, in ETC. */
    public static final double MAX_SUPPLY = 2.107E8;

    private static final LocalDate[] ERA_START = {
            LocalDate.of(2015, 7, 30),
            LocalDate.of(2017, 12, 11),
            LocalDate.of(2020, 3, 17),
            LocalDate.of(2022, 4, 25)
    };

    private static final double[] ERA_REWARD = {5.0, 4.0, 3.2, 2.56};

    private static final double ERA_DAYS =
            ChronoUnit.DAYS.between(ERA_START[0], ERA_START[3]) / 3.0;

    private EthereumClassicBlockReward() {
    }

    /** ETC minted per block on {@code date}; zero before the chain exists. */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(GENESIS)) {
            return 0.0;
        }
        LocalDate last = ERA_START[ERA_START.length - 1];
        if (date.isBefore(last)) {
            for (int i = ERA_START.length - 1; i >= 0; i--) {
                if (!date.isBefore(ERA_START[i])) {
                    return ERA_REWARD[i];
                }
            }
            return ERA_REWARD[0];
        }
        long since = ChronoUnit.DAYS.between(last, date);
        int further = (int) Math.floor(since / ERA_DAYS);
        return ERA_REWARD[ERA_REWARD.length - 1] * Math.pow(0.8, further);
    }
}
