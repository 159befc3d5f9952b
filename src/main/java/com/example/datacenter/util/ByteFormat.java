package com.example.datacenter.util;

import java.util.Locale;

/** Formats a byte count with decimal units, as drives and plot sizes are counted. */
public final class ByteFormat {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    private ByteFormat() {}

    public static String format(long bytes) {
        int unit = 0;
        double value = bytes;
        while (Math.abs(value) >= 1000.0 && unit < UNITS.length - 1) {
            value /= 1000.0;
            unit++;
        }
        return String.format(Locale.ROOT, unit == 0 ? "%.0f %s" : "%.2f %s", value, UNITS[unit]);
    }
}
