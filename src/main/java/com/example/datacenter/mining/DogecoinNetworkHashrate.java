package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Dogecoin's network hashrate in H/s from the bundled
 * {@code doge_network_hashrate.csv} {@link DailySeries}.
 */
public final class DogecoinNetworkHashrate {

    private static final DailySeries HASHRATE = DailySeries.of("doge_network_hashrate.csv");

    private DogecoinNetworkHashrate() {}

    /** The network hashrate on {@code date}; empty before the chain has data. */
    public static OptionalDouble hashrateOn(LocalDate date) {
        return HASHRATE.on(date);
    }
}
