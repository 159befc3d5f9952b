package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * LTC/USD prices from the bundled {@code ltc_prices.csv} {@link DailySeries}.
 */
public final class LitecoinPriceHistory {

    private static final DailySeries PRICES = DailySeries.of("ltc_prices.csv");

    private LitecoinPriceHistory() {}

    /** LTC/USD on {@code date}, or empty when the series has no positive price for it. */
    public static OptionalDouble priceOn(LocalDate date) {
        return PRICES.on(date);
    }

    /** The positive price of the earliest date on file, or 0 if none. */
    public static double earliestKnownPrice() {
        return PRICES.earliest();
    }
}
