/*
 * Divides by 1000 until the value is below 1000 or the unit is ZH/s, so 2,500,000 gives "2.50
 * MH/s". Plain H/s print without decimals.
 */
package com.example.datacenter.util;

import java.util.Locale;

/** Formats a hashrate with decimal units, from H/s up to ZH/s. */
public final class HashrateFormat {

    private static final String[] UNITS = {"H/s", "kH/s", "MH/s", "GH/s", "TH/s", "PH/s", "EH/s", "ZH/s"};

    private HashrateFormat() {}

    public static String format(double hashesPerSecond) {
        int unit = 0;
        double value = hashesPerSecond;
        // Values past ZH/s stay in ZH/s with more integer digits.
        while (Math.abs(value) >= 1000.0 && unit < UNITS.length - 1) {
            value /= 1000.0;
            unit++;
        }
        return String.format(Locale.ROOT, unit == 0 ? "%.0f %s" : "%.2f %s", value, UNITS[unit]);
    }
}
