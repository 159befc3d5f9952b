package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * ETH/USD prices from the bundled {@code eth_prices.csv} {@link DailySeries}.
 */
public final class EthereumPriceHistory {

    private static final DailySeries PRICES = DailySeries.of("eth_prices.csv");

    private EthereumPriceHistory() {}

    /** ETH/USD on {@code date}, or empty when the series has no positive price for it. */
    public static OptionalDouble priceOn(LocalDate date) {
        return PRICES.on(date);
    }

    /** The positive price of the earliest date on file, or 0 if none. */
    public static double earliestKnownPrice() {
        return PRICES.earliest();
    }
}
