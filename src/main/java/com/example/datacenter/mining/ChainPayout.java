package com.example.datacenter.mining;

import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Computes one mining tick's payout on a chain from the miner's share of
 * the network hashrate and the chain's emission.
 */
public final class ChainPayout {

    /** One tick's chain numbers - {@link #NONE} when the chain has no
     * historical network data for the date and must be skipped. */
    public record Tick(
        boolean chainExists,
        double network,
        double share,
        long ratePerHour,
        double unitsEarned) {

        /**
         * Every field is zero, so callers reading values without checking chainExists add nothing.
         */
        static final Tick NONE = new Tick(false, 0, 0, 0, 0);
    }

    private ChainPayout() {}

    /**
     * One simulated tick for {@code coin} on {@code date}; reports
     * {@code hashrate} to the {@link HashrateCensus}.
     */
    public static Tick tick(CoinMarket coin, MiningAlgorithm algorithm, LocalDate date, long hashrate) {
        OptionalDouble historical = NetworkShare.historicalOn(coin, date);
        // Returns before reporting, so a date with no network data never reaches the census.
        if (historical.isEmpty()) {
            return Tick.NONE;
        }
        // mergeMined omits only this call and is otherwise identical, so payout changes belong in
        // both methods.
        HashrateCensus.report(algorithm, hashrate);
        double network = NetworkShare.effectiveNetwork(coin, algorithm, historical.getAsDouble());
        double share = NetworkShare.share(coin, algorithm, historical.getAsDouble(), hashrate);
        double perSecond = ChainSpec.of(coin).emissionPerSecond(date);
        // Example: share 0.001 at 50/600 coins per second over 3600 fictional seconds gives 0.3
        // coins this tick.
        double coinsThisTick = share * perSecond * MiningEra.fictionalSecondsPerTick();
        double units = coinsThisTick * coin.unitsPerCoin;
        // ratePerHour uses the unscaled units, while unitsEarned goes through MiningIncome.scale,
        // so the two can differ.
        long ratePerHour = Math.round(units / MiningEra.fictionalHoursPerTick());
        return new Tick(true, network, share, ratePerHour, MiningIncome.scale(units));
    }

    /**
     * One simulated tick for a merge-mined {@code coin} on {@code date}: the
     * same payout as {@link #tick}, without reporting to the census.
     */
    public static Tick mergeMined(CoinMarket coin, MiningAlgorithm algorithm, LocalDate date, long hashrate) {
        OptionalDouble historical = NetworkShare.historicalOn(coin, date);
        if (historical.isEmpty()) {
            return Tick.NONE;
        }
        double network = NetworkShare.effectiveNetwork(coin, algorithm, historical.getAsDouble());
        double share = NetworkShare.share(coin, algorithm, historical.getAsDouble(), hashrate);
        double perSecond = ChainSpec.of(coin).emissionPerSecond(date);
        double coinsThisTick = share * perSecond * MiningEra.fictionalSecondsPerTick();
        double units = coinsThisTick * coin.unitsPerCoin;
        long ratePerHour = Math.round(units / MiningEra.fictionalHoursPerTick());
        return new Tick(true, network, share, ratePerHour, MiningIncome.scale(units));
    }
}
