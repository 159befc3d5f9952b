/*
 * Formats the sign and the absolute value separately, so -5 cents prints as "-$0.05".
 */
package com.example.datacenter.util;

import java.util.Locale;

/** Formats US cents as dollars: 30699 becomes "$306.99", 200000 "$2,000.00". */
public final class UsdFormat {
    private UsdFormat() {}

    public static String format(long cents) {
        long abs = Math.abs(cents);
        return String.format(Locale.ROOT, "%s$%,d.%02d", cents < 0 ? "-" : "", abs / 100, abs % 100);
    }
}
