package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Litecoin's network hashrate in H/s from the bundled
 * {@code ltc_network_hashrate.csv} {@link DailySeries}.
 */
public final class LitecoinNetworkHashrate {

    private static final DailySeries HASHRATE = DailySeries.of("ltc_network_hashrate.csv");

    private LitecoinNetworkHashrate() {}

    /** The network hashrate on {@code date}; empty before the chain has data. */
    public static OptionalDouble hashrateOn(LocalDate date) {
        return HASHRATE.on(date);
    }
}
