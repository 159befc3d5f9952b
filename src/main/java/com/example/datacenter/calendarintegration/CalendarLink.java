package com.example.datacenter.calendarintegration;

import com.rhille.tycooncalendar.api.CalendarAPI;

import java.time.LocalDate;

import net.minecraft.world.level.Level;

/**
 * Calls the optional Tycoon Calendar API directly. Reachable only through {@code CalendarBridge},
 * which calls it only after {@code present()} returned true.
 */
final class CalendarLink {

    private CalendarLink() {
    }

    static int daysPerMcDay() {
        return CalendarAPI.daysPerMcDay();
    }

    static LocalDate start(Level level) {
        return CalendarAPI.start(level);
    }
}
