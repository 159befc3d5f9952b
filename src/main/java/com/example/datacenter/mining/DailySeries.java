package com.example.datacenter.mining;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

/**
 * A per-coin daily data series - price, valuation or volume - keyed by calendar date.
 *
 * <p>Each series is a bundled CSV resource of {@code date,value} rows.  Lookups
 * clamp the requested date through {@link HistoryDates#clamp} against the last
 * recorded day.
 */
public final class DailySeries {

    private final Map<LocalDate, Double> values;
    private final LocalDate lastKnown;

    /**
     * When set, a recorded zero is returned as a real value.  When clear, a zero
     * (like a negative value) reads as "no data".
     */
    private final boolean zeroIsReal;

    private DailySeries(Map<LocalDate, Double> values, boolean zeroIsReal) {
        this.values = values;
        this.lastKnown = HistoryDates.lastKnown(values);
        this.zeroIsReal = zeroIsReal;
    }

    /** Loads {@code /datacenter_data/<resource>} - empty when absent (zeros read as gaps). */
    public static DailySeries of(String resource) {
        return new DailySeries(load(resource), false);
    }

    /**
     * Loads a series whose zero rows are genuine values rather than gaps.
     */
    public static DailySeries withRealZeros(String resource) {
        return new DailySeries(load(resource), true);
    }

    /**
     * The figure recorded for {@code date} after clamping; empty when there is no
     * usable value for that day.
     */
    public OptionalDouble on(LocalDate date) {
        Double v = values.get(HistoryDates.clamp(date, lastKnown));
        // Negative values never count; zero only counts when this series treats it as real.
        if (v == null || (!zeroIsReal && v <= 0) || v < 0) return OptionalDouble.empty();
        return OptionalDouble.of(v);
    }

    /** Whether a zero in this series is a recorded value rather than a gap. */
    public boolean zeroIsReal() {
        return zeroIsReal;
    }

    /** The earliest positive figure on file, or 0 when there is none. */
    public double earliest() {
        return values.entrySet().stream()
                .filter(e -> e.getValue() > 0)
                .min(Map.Entry.comparingByKey())
                .map(Map.Entry::getValue)
                .orElse(0.0);
    }

    public LocalDate lastKnown() { return lastKnown; }

    public int size() { return values.size(); }

    private static Map<LocalDate, Double> load(String resource) {
        Map<LocalDate, Double> map = new HashMap<>();
        try (InputStream in = DailySeries.class.getResourceAsStream("/datacenter_data/" + resource)) {
            if (in == null) return map;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    try {
                        int comma = line.indexOf(',');
                        if (comma < 0) continue;
                        map.put(LocalDate.parse(line.substring(0, comma)),
                                Double.parseDouble(line.substring(comma + 1)));
                    } catch (RuntimeException ignored) {
                        // Skip unparseable rows (e.g. a stray header) without
                        // poisoning the whole series.
                    }
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // A failed read keeps whatever rows were already loaded.
        }
        return map;
    }
}
