package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Bitcoin's mining difficulty from the bundled {@code btc_difficulty.csv}
 * {@link DailySeries}, and the network hashrate it implies: a block needs
 * {@code difficulty * 2^32} hashes on average, one every 600 seconds.
 */
public final class BitcoinDifficultyHistory {

    private static final DailySeries DIFFICULTY = DailySeries.of("btc_difficulty.csv");

    /** Hashes per block at difficulty 1. */
    private static final double HASHES_PER_DIFFICULTY = 4_294_967_296.0;
    private static final double BLOCK_SECONDS = 600.0;

    private BitcoinDifficultyHistory() {}

    /** The network hashrate in H/s on {@code date}; empty before the chain has data. */
    public static OptionalDouble networkHashrateOn(LocalDate date) {
        OptionalDouble difficulty = DIFFICULTY.on(date);
        if (difficulty.isEmpty()) {
            return difficulty;
        }
        return OptionalDouble.of(difficulty.getAsDouble() * HASHES_PER_DIFFICULTY / BLOCK_SECONDS);
    }
}
