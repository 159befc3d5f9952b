package com.example.datacenter.endgame;

import java.util.Locale;

/** Compute figures in the units supercomputer rankings use. */
public final class ComputeMilestone {

    private static final String[] PREFIXES = {"", "K", "M", "G", "T", "P", "E", "Z"};

    private ComputeMilestone() {
    }

    /** FLOPS with an SI prefix and three significant figures, e.g. "1.23 PFLOPS". */
    public static String formatFlops(double flops) {
        int i = 0;
        // Steps up at 999.5 so rounding never prints "1000": 999.6 becomes "1.00 KFLOPS". Past Z
        // the value stays in Z.
        while (flops >= 999.5 && i < PREFIXES.length - 1) {
            flops /= 1000.0;
            i++;
        }
        // Cut-offs sit just below 100 and 10 for the same reason; 1234567 gives "1.23 MFLOPS".
        String pattern = flops >= 99.95 ? "%.0f %sFLOPS" : flops >= 9.995 ? "%.1f %sFLOPS" : "%.2f %sFLOPS";
        return String.format(Locale.ROOT, pattern, flops, PREFIXES[i]);
    }
}
