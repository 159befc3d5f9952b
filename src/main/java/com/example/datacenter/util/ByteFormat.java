package com.example.datacenter.util;

import java.util.Locale;

/** Formats a byte count with decimal units, as drives and plot sizes are counted. */
public final class ByteFormat {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    private ByteFormat() {}

    public static String format(double bytes) {
        int unit = 0;
        while (Math.abs(bytes) >= 1000.0 && unit < UNITS.length - 1) {
            bytes /= 1000.0;
            unit++;
        }
        return String.format(Locale.ROOT, unit == 0 ? "%.0f %s" : "%.2f %s", bytes, UNITS[unit]);
    }
}
