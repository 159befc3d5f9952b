package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.calendarintegration.CalendarBridge;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.world.level.Level;

/**
 * The fictional calendar mining runs on: a start date plus a number of fictional
 * days per Minecraft day, applied to the level's day time.
 *
 * <p>The start date and pace can come from {@link CalendarBridge}; on a client the
 * values synced from the server take precedence.
 */
public final class MiningEra {

    /** The default fictional start date (31 Dec 2008). */
    public static final LocalDate START_DATE = LocalDate.of(2008, 12, 31);

    /** Default fictional pace - see {@link #fictionalDaysPerMcDay}. */
    public static final int DEFAULT_FICTIONAL_DAYS_PER_MC_DAY = 12;

    private MiningEra() {
    }

    /**
     * The pace synced from the server; 0 until a sync arrives, in which case the
     * configured pace is used.
     */
    private static volatile int serverPace = 0;

    /**
     * The start date synced from the server; null until a sync has arrived.
     */
    private static volatile LocalDate serverStart;

    /**
     * The fictional start date all dates derive from: on a client the synced one
     * when present, otherwise the bridge's, falling back to {@link #START_DATE}.
     */
    public static LocalDate startDate(Level level) {
        if (level.isClientSide()) {
            LocalDate synced = serverStart;
            if (synced != null) {
                return synced;
            }
            // A synced pace without a synced date falls back to the default start.
            if (serverPace > 0) {
                return START_DATE;
            }
        }
        LocalDate shared = CalendarBridge.sharedStart(level);
        return shared != null ? shared : START_DATE;
    }

    /** Stores the start date synced from the server. */
    public static void setServerStart(LocalDate start) {
        serverStart = start;
    }

    /**
     * How many fictional days pass per Minecraft day: the server-synced pace when
     * one has arrived, otherwise the configured one.
     */
    public static int fictionalDaysPerMcDay() {
        int synced = serverPace;
        return synced > 0 ? synced : configuredFictionalDaysPerMcDay();
    }

    /**
     * The pace this node is configured with, never the value a server pushed at it:
     * the bridge's pace when it offers one, otherwise the config value.
     */
    public static int configuredFictionalDaysPerMcDay() {
        int shared = CalendarBridge.sharedPace();
        return shared > 0 ? shared : Config.FICTIONAL_DAYS_PER_MC_DAY.get();
    }

    /** Stores the pace synced from the server; 0 or less clears it. */
    public static void setServerPace(int pace) {
        serverPace = Math.max(0, pace);
    }

    /** Fictional hours per Minecraft tick. */
    public static double fictionalHoursPerTick() {
        return 24.0 * fictionalDaysPerMcDay() / 24_000.0;
    }

    /** Fictional seconds per Minecraft tick. */
    public static double fictionalSecondsPerTick() {
        return fictionalHoursPerTick() * 3600.0;
    }

    /**
     * The fictional date after {@code mcDays} Minecraft days from {@link #START_DATE}
     * at the current pace.
     */
    public static LocalDate dateForElapsedMcDays(long mcDays) {
        return START_DATE.plusDays(mcDays * fictionalDaysPerMcDay());
    }

    /**
     * Whole fictional days elapsed in this level.  The day time is shifted by 6000
     * ticks so the count changes at midnight rather than at day time 0 (sunrise).
     */
    public static long elapsedFictionalDays(Level level) {
        return (long) ((double) (level.getDayTime() + 6_000L) * fictionalDaysPerMcDay() / 24_000.0);
    }

    /** The current fictional date (start date + elapsed days). */
    public static LocalDate currentDate(Level level) {
        return startDate(level).plusDays(elapsedFictionalDays(level));
    }

    /**
     * The day time at which {@link #currentDate(Level)} first returns {@code date} -
     * the inverse of the elapsed-days mapping, used by the {@code /datacenter date} jump.
     */
    public static long dayTimeFor(Level level, LocalDate date) {
        long wantedDays = ChronoUnit.DAYS.between(startDate(level), date);
        return (long) Math.ceil(wantedDays * 24_000.0 / fictionalDaysPerMcDay()) - 6_000L;
    }

    /**
     * Whole Minecraft days elapsed, counted with the same 6000-tick shift as
     * {@link #elapsedFictionalDays}.
     */
    public static long elapsedMcDays(Level level) {
        return (level.getDayTime() + 6_000L) / 24_000L;
    }
}
