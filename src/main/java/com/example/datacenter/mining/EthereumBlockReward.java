package com.example.datacenter.mining;

import java.time.LocalDate;
import java.time.Month;

/**
 * Ethereum's proof-of-work block reward: 5 ETH from Frontier, 3 ETH from
 * Byzantium, 2 ETH from Constantinople, and nothing from the Merge on.
 */
public final class EthereumBlockReward {

    /** Frontier, Ethereum's launch. */
    public static final LocalDate FRONTIER = LocalDate.of(2015, Month.JULY, 30);

    private static final LocalDate BYZANTIUM = LocalDate.of(2017, Month.OCTOBER, 16);
    private static final LocalDate CONSTANTINOPLE = LocalDate.of(2019, Month.FEBRUARY, 28);
    /** Proof of stake: mining ends. */
    private static final LocalDate MERGE = LocalDate.of(2022, Month.SEPTEMBER, 15);

    private EthereumBlockReward() {}

    /** ETH minted per block on {@code date}; zero before Frontier and after the Merge. */
    public static double rewardOn(LocalDate date) {
        if (date.isBefore(FRONTIER) || !date.isBefore(MERGE)) {
            return 0.0;
        }
        if (date.isBefore(BYZANTIUM)) {
            return 5.0;
        }
        return date.isBefore(CONSTANTINOPLE) ? 3.0 : 2.0;
    }
}
