package com.example.datacenter.staff;

import com.example.datacenter.mining.ChainPayout;
import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;

/**
 * What a hashrate would earn on an algorithm's default chain, for retasking
 * rigs. Reads only: nothing is reported to the hashrate census.
 */
public final class AlgorithmProfit {

    private AlgorithmProfit() {}

    /** USD an hour that {@code hashrate} would earn on {@code algorithm}'s default chain on {@code date}; 0 without a chain or price. */
    public static double usdPerHour(LocalDate date, MiningAlgorithm algorithm, long hashrate) {
        if (hashrate <= 0) return 0.0;
        CoinMarket coin = ChainSpec.defaultChain(algorithm);
        // The merge-mined tick is the plain payout without the census report.
        ChainPayout.Tick tick = ChainPayout.mergeMined(coin, algorithm, date, hashrate);
        if (!tick.chainExists()) return 0.0;
        double unitsPerHour = tick.unitsEarned() / MiningEra.fictionalHoursPerTick();
        return unitsPerHour / coin.unitsPerCoin * coin.priceOn(date).orElse(0.0);
    }
}
