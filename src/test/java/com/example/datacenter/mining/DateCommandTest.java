/*
 * Runs the datacenter date and datacenter policy commands as an op and compares their replies with
 * exact text. Each test starts a host and lets 20 ticks pass, so the world clock reads 20, before
 * logging in. stop() puts the pace, the politics switch, the politics frequency and
 * CalendarAPI.daysPerMcDay back to 12, true, 1.0 and 12, because the tests change these shared
 * settings.
 */
package com.example.datacenter.mining;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.Config;
import com.example.datacenter.TestHost;
import com.rhille.tycooncalendar.api.CalendarAPI;
import host.ExampleServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /datacenter date and /datacenter policy, the pace they report and politics as the calendar runs. */
class DateCommandTest {
    private ExampleServer host;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        host = TestHost.start();
        host.tick(20);
        op = host.login("Op");
    }

    @AfterEach
    void stop() {
        Config.FICTIONAL_DAYS_PER_MC_DAY.set(12);
        Config.POLITICS_ENABLED.set(true);
        Config.POLITICS_FREQUENCY.set(1.0);
        CalendarAPI.daysPerMcDay = 12;
        host.stop();
    }

    @Test
    void showsJumpsForwardAndRefusesThePastAndBadDates() {
        // At 12 fictional days per Minecraft day, one day lasts 24000 / 12 = 2000 ticks, or 100 s
        // at 20 ticks a second.
        assertEquals("In-world date: 2009-01-03\n12 fictional days per Minecraft day - one day every 2000 ticks (100 s)\n"
                + "World clock: 20 ticks", host.run(op, "datacenter date"));
        // The reply shows the world-clock jump with thousands separators.
        assertEquals("Calendar moved to 2013-04-10 (world clock +3,115,980 ticks)", host.run(op, "datacenter date 2013-04-10"));
        // Asking for the current date again or for an earlier date is refused.
        for (String day : new String[] {"2013-04-10", "2010-01-01"}) {
            assertTrue(host.run(op, "datacenter date " + day).startsWith("The calendar only runs forwards"), day);
        }
        // The month and day must have two digits; a single digit gives the format error.
        assertEquals("Expected a date as YYYY-MM-DD", host.run(op, "datacenter date 2013-4-1"));
        // Run at permission level 0, this jump is not applied. The day time stays at 20 +
        // 3,115,980 = 3,116,000.
        host.server().getCommands().performPrefixedCommand(op.createCommandSourceStack().withPermission(0), "datacenter date 2014-01-01");
        assertEquals(3_116_000, host.server().overworld().getDayTime());
    }

    @Test
    void paceComesFromTheCalendarElseFromTheConfig() {
        Config.FICTIONAL_DAYS_PER_MC_DAY.set(5);
        // The calendar's pace wins over the config: 8 gives 24000 / 8 = 3000 ticks, or 150 s. With
        // the calendar at 0, the config's 5 gives 4800 ticks, or 240 s.
        CalendarAPI.daysPerMcDay = 8;
        host.tick(20);
        assertTrue(host.run(op, "datacenter date").contains("8 fictional days per Minecraft day - one day every 3000 ticks (150 s)"));
        CalendarAPI.daysPerMcDay = 0;
        host.tick(20);
        assertTrue(host.run(op, "datacenter date").contains("5 fictional days per Minecraft day - one day every 4800 ticks (240 s)"));
        host.run(op, "datacenter date 2010-02-03");
        // A jump made at the config pace lands exactly on the requested date.
        assertEquals("2010-02-03", MiningEra.currentDate(host.server().overworld()).toString());
    }

    @Test
    void policiesChangeAsTheCalendarRunsUnlessSwitchedOff() {
        String initial = host.run(op, "datacenter policy");
        assertEquals("Current policies:\nRenewable subsidy: none\nCarbon levy on grid power: none\nGrid connection moratorium: lifted\n"
                + "Mining regulation: permitted\nWater restrictions: none\nLocal-hosting mandate: none", initial);
        // The frequency is raised while politics is disabled, so the jump and 20 ticks must leave
        // the policy text unchanged.
        Config.POLITICS_FREQUENCY.set(100.0);
        Config.POLITICS_ENABLED.set(false);
        host.run(op, "datacenter date 2015-01-01");
        host.tick(20);
        assertEquals(initial, host.run(op, "datacenter policy"));
        Config.POLITICS_ENABLED.set(true);
        // Messages from before this point are excluded from the news check below.
        int before = op.messages.size();
        host.tick(20);
        String[] lines = host.run(op, "datacenter policy").split("\n");
        String[] was = initial.split("\n");
        // Index 0 is the heading line. Every policy line after it must have changed and must also
        // have arrived as a "[News] " message.
        for (int i = 1; i < lines.length; i++) {
            assertNotEquals(was[i], lines[i]);
            String line = "[News] " + lines[i];
            assertTrue(op.messages.subList(before, op.messages.size()).stream().anyMatch(m -> m.getString().equals(line)), line);
        }
    }
}
