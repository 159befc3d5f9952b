package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Chia's netspace, the plotted storage of the whole network in bytes, from the
 * bundled {@code xch_netspace.csv} {@link DailySeries}.
 */
public final class ChiaNetworkSpace {

    private static final DailySeries NETSPACE = DailySeries.of("xch_netspace.csv");

    private ChiaNetworkSpace() {}

    /** The netspace in bytes on {@code date}; empty before the chain has data. */
    public static OptionalDouble netspaceOn(LocalDate date) {
        return NETSPACE.on(date);
    }
}
