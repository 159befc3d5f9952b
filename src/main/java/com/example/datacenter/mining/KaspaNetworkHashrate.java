package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Kaspa's network hashrate in H/s from the bundled
 * {@code kas_network_hashrate.csv} {@link DailySeries}.
 */
public final class KaspaNetworkHashrate {

    private static final DailySeries HASHRATE = DailySeries.of("kas_network_hashrate.csv");

    private KaspaNetworkHashrate() {}

    /** The network hashrate on {@code date}; empty before the chain has data. */
    public static OptionalDouble hashrateOn(LocalDate date) {
        return HASHRATE.on(date);
    }
}
