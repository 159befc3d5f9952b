package com.example.datacenter.calendarintegration;

import com.example.datacenter.DataCenterMod;

import java.time.LocalDate;

import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

/**
 * The single seam between the Data Center and the optional Tycoon Calendar mod. Every other
 * class asks here and never touches the Calendar API directly.
 */
public final class CalendarBridge {

    private CalendarBridge() {
    }

    // Cached result of the mod presence check.
    private static Boolean loaded;

    /**
     * Set once the Calendar is present but its start-date API could not be linked (an older
     * build), so the lookup is not tried again.
     */
    private static volatile boolean startMissing;


    /** True only when the Tycoon Calendar mod is installed. Safe if it is absent. */
    public static boolean present() {
        if (loaded == null) {
            loaded = ModList.get() != null && ModList.get().isLoaded("tycooncalendar");
        }
        return loaded;
    }


    /** The daysPerMcDay pace shared with the Calendar: calendar days per Minecraft day,
     *  or 0 if the Calendar is absent. (Intern: Kalender-Tage je Minecraft-Tag; 0 = Kalender fehlt) */
    public static int sharedPace() {
        if (!present()) return 0;
        return CalendarLink.daysPerMcDay();
    }


    /** The Calendar's calendar start date for the given level, or null.
     * Calendar present  → the Calendar's own start date.
     * Calendar absent   → null → callers fall back to Data Center's fixed epoch.
     * (Intern: Kalender-Startdatum für die gegebene Welt; null → es gilt das feste Data-Center-Datum.) */
    public static LocalDate sharedStart(Level level) {
        if (!present() || startMissing) return null;
        try {
            return CalendarLink.start(level);
        } catch (LinkageError e) {
            startMissing = true;
            DataCenterMod.LOGGER.warn("Tycoon Calendar ist zu alt fuer ein gemeinsames Startdatum ({}) - Data Center beginnt am 2008-12-31", e.toString());
            return null;
        }
    }
}
