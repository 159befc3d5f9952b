package com.example.datacenter.mining;

import java.util.EnumMap;
import java.util.Map;

/**
 * Every paying machine's hashrate on the server, by algorithm, for
 * {@link NetworkShare}. Payouts report during a server tick and the server
 * closes each tick with {@link #endTick}.
 */
public final class HashrateCensus {

    /** Reports of the running tick. */
    private static final Map<MiningAlgorithm, Double> THIS_TICK = new EnumMap<>(MiningAlgorithm.class);
    /** Sums of the last completed tick. */
    private static final Map<MiningAlgorithm, Double> LAST_TICK = new EnumMap<>(MiningAlgorithm.class);

    private HashrateCensus() {}

    /** Adds one machine's {@code hashrate} on {@code algorithm} to this tick. */
    public static void report(MiningAlgorithm algorithm, long hashrate) {
        if (hashrate > 0) {
            THIS_TICK.merge(algorithm, (double) hashrate, Double::sum);
        }
    }

    /**
     * The server-wide hashrate on {@code algorithm}: the last completed tick's
     * sum, or the running tick's when that is larger, so every machine sees the
     * same figure and a caller's own report is always in it.
     */
    public static double total(MiningAlgorithm algorithm) {
        return Math.max(LAST_TICK.getOrDefault(algorithm, 0.0), THIS_TICK.getOrDefault(algorithm, 0.0));
    }

    /** Closes a server tick: its sums become the last completed tick's. */
    public static void endTick() {
        LAST_TICK.clear();
        LAST_TICK.putAll(THIS_TICK);
        THIS_TICK.clear();
    }
}
