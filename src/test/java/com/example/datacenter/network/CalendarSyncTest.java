/*
 * Moves the calendar start with the kalender command and changes CalendarAPI.daysPerMcDay, then
 * checks what MiningEra reports for the client level from Minecraft.getInstance(). The pace is set
 * back to 12 right after each sync, so the asserted 6 and 9 can only be values the client
 * received, not the live setting. After the host stops, the client falls back to
 * MiningEra.START_DATE and a pace of 12.
 */
package com.example.datacenter.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.mining.MiningEra;
import com.rhille.tycooncalendar.api.CalendarAPI;
import host.ExampleServer;
import java.time.LocalDate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

/** The calendar's start and pace reach the client on login and on change, and are dropped on logout. */
class CalendarSyncTest {
    @Test
    void startAndPaceSyncOnLoginAndChangeAndResetOnLogout() {
        ExampleServer host = TestHost.start();
        ClientLevel client;
        try {
            host.tick(20);
            kalender(host, "2001-02-03");
            CalendarAPI.daysPerMcDay = 6;
            host.login("Ann");
            // The client level is kept so it can still be checked after host.stop().
            client = Minecraft.getInstance().level;
            CalendarAPI.daysPerMcDay = 12;
            assertEquals(LocalDate.of(2001, 2, 3), MiningEra.startDate(client));
            assertEquals(6, MiningEra.fictionalDaysPerMcDay());

            kalender(host, "1999-01-01");
            CalendarAPI.daysPerMcDay = 9;
            host.tick(20);
            CalendarAPI.daysPerMcDay = 12;
            assertEquals(9, MiningEra.fictionalDaysPerMcDay());
            // The client's current date now counts from the new start.
            assertEquals(LocalDate.of(1999, 1, 3), MiningEra.currentDate(client));

            ServerPlayer old = host.login("Old");
            // With its channels cleared, the player looks like a client without the mod's channel.
            // Reposting the login event then sends a chat line giving the start date instead of a
            // sync.
            old.connection.channels.clear();
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(old));
            assertTrue(old.messages.get(old.messages.size() - 1).getString().startsWith("This world's calendar starts on 1999-01-01."));
        } finally {
            CalendarAPI.daysPerMcDay = 12;
            host.stop();
        }
        assertEquals(12, MiningEra.fictionalDaysPerMcDay());
        assertEquals(MiningEra.START_DATE, MiningEra.startDate(client));
    }

    private static void kalender(ExampleServer host, String start) {
        // The command runs from the server's own command source.
        host.server().getCommands().performPrefixedCommand(host.server().createCommandSourceStack(), "kalender start " + start + " force");
    }
}
