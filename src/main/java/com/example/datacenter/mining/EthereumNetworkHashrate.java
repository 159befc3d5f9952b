package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Ethereum's network hashrate in H/s from the bundled
 * {@code eth_network_hashrate.csv} {@link DailySeries}.
 * The rows after the Merge are real zeros: mining has ended.
 */
public final class EthereumNetworkHashrate {

    private static final DailySeries HASHRATE = DailySeries.withRealZeros("eth_network_hashrate.csv");

    private EthereumNetworkHashrate() {}

    /** The network hashrate on {@code date}; empty before the chain has data, zero
     *  once mining has ended. */
    public static OptionalDouble hashrateOn(LocalDate date) {
        return HASHRATE.on(date);
    }
}
