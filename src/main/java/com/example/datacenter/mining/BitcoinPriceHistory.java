package com.example.datacenter.mining;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Month;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

/**
 * BTC/USD day closes loaded from the bundled {@code btc_prices.csv}
 * resource, plus a synthetic pre-market curve for chart display between
 * Bitcoin's genesis and the last known date where the table has no price.
 */
public final class BitcoinPriceHistory {

    private static final LocalDate GENESIS = LocalDate.of(2009, Month.JANUARY, 3);

    /** Anchors of the synthetic pre-market curve, interpolated log-linearly. */
    private static final LocalDate[] ANCHOR_DATES = {
        GENESIS,
        LocalDate.of(2009, Month.OCTOBER, 5),
        LocalDate.of(2010, Month.MAY, 22),
        LocalDate.of(2010, Month.JULY, 17),
        LocalDate.of(2010, Month.AUGUST, 17),
    };
    /**
     * Parallel to ANCHOR_DATES: same length and index order. Dates must strictly increase, or the
     * interpolation divides by zero; prices must be positive, or the log-linear ratio breaks.
     */
    private static final double[] ANCHOR_USD = {0.0001, 0.000764, 0.0041, 0.05, 0.07};

    /** Relative amplitude of the synthetic pre-market wobble. */
    @SuppressWarnings("unused")
    private static final double SYNTHETIC_NOISE = 0.20;

    private static final Map<LocalDate, Double> PRICES_USD;
    private static final LocalDate LAST_KNOWN_DATE;
    private static final double EARLIEST_KNOWN_PRICE;

    static {
        PRICES_USD = load();
        LAST_KNOWN_DATE = HistoryDates.lastKnown(PRICES_USD);
        // Must run after PRICES_USD is assigned, because it streams over that map.
        EARLIEST_KNOWN_PRICE = computeEarliestKnownPrice();
    }

    private BitcoinPriceHistory() {}

    /** The last date in the bundled price table. */
    public static LocalDate lastKnownDate() {
        return LAST_KNOWN_DATE;
    }

    /** BTC/USD for {@code date} (clamped to {@link #lastKnownDate}), or empty
     * when the table has no positive price for it. */
    public static OptionalDouble priceOn(LocalDate date) {
        // Dates after the last known date read that day's price, so the latest close carries
        // forward indefinitely.
        Double price = PRICES_USD.get(HistoryDates.clamp(date, LAST_KNOWN_DATE));
        if (price == null || price <= 0) {
            return OptionalDouble.empty();
        }
        return OptionalDouble.of(price);
    }

    /**
     * BTC/USD for {@code date} for display: {@link #priceOn} where it has a
     * value, otherwise the synthetic pre-market price for dates between
     * genesis and {@link #lastKnownDate}; empty outside that range.
     */
    public static OptionalDouble displayPriceOn(LocalDate date) {
        OptionalDouble real = priceOn(date);
        if (real.isPresent()) {
            return real;
        }
        // GENESIS and LAST_KNOWN_DATE are both inclusive. Because priceOn clamps, later dates
        // already got the last close above if it is positive.
        if (!date.isBefore(GENESIS) && !date.isAfter(LAST_KNOWN_DATE)) {
            return OptionalDouble.of(syntheticPreMarketPrice(date));
        }
        return OptionalDouble.empty();
    }

    // ------------------------------------------------------- pre-market curve

    /**
     * The pre-market curve plus ±20% deterministic day-to-day wobble (a pure
     * hash of the epoch day, so every render agrees).
     */
    private static double syntheticPreMarketPrice(LocalDate date) {
        // 0.8 + 0.4 * u with u in [0, 1) gives a factor in [0.8, 1.2), the ±20% wobble.
        return preMarketTrend(date) * (0.8 + 0.4 * deterministicUnit(date));
    }

    /** Anchor-to-anchor log-linear interpolation clamps to the outermost
     * anchors on both ends. */
    private static double preMarketTrend(LocalDate date) {
        long day = date.toEpochDay();
        if (day <= ANCHOR_DATES[0].toEpochDay()) {
            return ANCHOR_USD[0];
        }
        for (int i = 1; i < ANCHOR_DATES.length; i++) {
            long to = ANCHOR_DATES[i].toEpochDay();
            if (day <= to) {
                long from = ANCHOR_DATES[i - 1].toEpochDay();
                // f is the fraction of the way between the two anchors. Halfway from 2010-07-17
                // (0.05) to 2010-08-17 (0.07), f = 0.5, giving 0.05 * sqrt(1.4) ≈ 0.0592.
                double f = (double) (day - from) / (to - from);
                return ANCHOR_USD[i - 1]
                    * Math.pow(ANCHOR_USD[i] / ANCHOR_USD[i - 1], f);
            }
        }
        // Past the last anchor the trend stays flat at its price.
        return ANCHOR_USD[ANCHOR_USD.length - 1];
    }

    /** A bit-mixing hash of the epoch day, mapped to a value in [0, 1). */
    private static double deterministicUnit(LocalDate date) {
        long x = date.toEpochDay() * 0x2545F4914F6CDD1DL;
        x ^= x >>> 33;
        x *= 0xFF51AFD7ED558CCDL;
        x ^= x >>> 33;
        // 53 bits fit a double's mantissa exactly, so dividing by 2^53 lands in [0, 1) without
        // reaching 1.
        return ((x >>> 11) & ((1L << 53) - 1)) / (double) (1L << 53);
    }

    /**
     * The positive price of the earliest date in the table, or 0 if none.
     */
    public static double earliestKnownPrice() {
        return EARLIEST_KNOWN_PRICE;
    }

    private static double computeEarliestKnownPrice() {
        return PRICES_USD.entrySet().stream()
            .filter(e -> e.getValue() > 0)
            .min(Map.Entry.comparingByKey())
            .map(Map.Entry::getValue)
            .orElse(0.0);
    }

    private static Map<LocalDate, Double> load() {
        Map<LocalDate, Double> map = new HashMap<>();
        try (var in = BitcoinPriceHistory.class.getResourceAsStream(
                "/datacenter_data/btc_prices.csv")) {
            // A missing resource yields an empty table, so priceOn is then always empty.
            if (in == null) {
                return map;
            }
            try (var reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines without a comma, such as blank ones, are skipped.
                    int comma = line.indexOf(',');
                    if (comma < 0) {
                        continue;
                    }
                    map.put(LocalDate.parse(line.substring(0, comma)),
                            Double.parseDouble(line.substring(comma + 1)));
                }
            }
        } catch (IOException | RuntimeException e) {
            // A bad date or number on any line stops loading; rows read before it are kept.
            return map;
        }
        return map;
    }
}
