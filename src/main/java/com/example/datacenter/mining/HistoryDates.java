package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

/**
 * Date handling shared by the bundled history series.
 */
public final class HistoryDates {

    private HistoryDates() {}

    /** The last date in {@code values}; {@link LocalDate#MIN} when the map is empty. */
    public static LocalDate lastKnown(Map<LocalDate, Double> values) {
        return values.isEmpty() ? LocalDate.MIN : Collections.max(values.keySet());
    }

    /**
     * The day a series is read on for {@code date}: dates after {@code lastKnown}
     * read the last known day, and every date maps onto the first day of its month,
     * since the bundled files hold one row a month.
     */
    public static LocalDate clamp(LocalDate date, LocalDate lastKnown) {
        LocalDate day = date.isAfter(lastKnown) ? lastKnown : date;
        return day.withDayOfMonth(1);
    }
}
