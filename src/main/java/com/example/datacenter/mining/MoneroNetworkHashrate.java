package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Monero's network hashrate in H/s from the bundled
 * {@code xmr_network_hashrate.csv} {@link DailySeries}.
 */
public final class MoneroNetworkHashrate {

    private static final DailySeries HASHRATE = DailySeries.of("xmr_network_hashrate.csv");

    private MoneroNetworkHashrate() {}

    /** The network hashrate on {@code date}; empty before the chain has data. */
    public static OptionalDouble hashrateOn(LocalDate date) {
        return HASHRATE.on(date);
    }
}
