/*
 * Moves the calendar with datacenter date and kalender start, and collects the chat lines that
 * each 20-tick step delivers through news(). Politics is switched off before the host starts, so
 * policy news cannot add lines, and it is switched back on in finally.
 */
package com.example.datacenter.news;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.Config;
import com.example.datacenter.TestHost;
import host.ExampleServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** News lines appear as the calendar passes their dates; the past and a moved start are not replayed. */
class NewsBroadcasterTest {
    @Test
    void announcesNewlyPassedDatesOnlyOnce() {
        Config.POLITICS_ENABLED.set(false);
        ExampleServer host = TestHost.start();
        try {
            ServerPlayer op = host.login("Op");
            host.run(op, "datacenter date 2012-01-01");
            // The first jump announces nothing.
            assertEquals("", news(host, op));
            host.run(op, "datacenter date 2013-04-10");
            String news = news(host, op);
            // The second jump announces the market:bubble_2013 event, looked up by id, but not the
            // hack headline.
            assertTrue(news.contains("[News] " + NewsEvents.all().stream().filter(e -> e.id().equals("market:bubble_2013"))
                    .findFirst().orElseThrow().message().getString()), news);
            assertFalse(news.contains("Mt. Gox is hacked"), news);
            // A second step with no jump repeats nothing.
            assertEquals("", news(host, op));
            // Moving the start with kalender announces nothing either.
            host.run(op, "kalender start 2015-01-01 force");
            assertEquals("", news(host, op));
        } finally {
            Config.POLITICS_ENABLED.set(true);
            host.stop();
        }
    }

    /**
     * Returns only the messages added during these 20 ticks, joined by newlines; it returns "" if
     * there were none.
     */
    private static String news(ExampleServer host, ServerPlayer player) {
        int before = player.messages.size();
        host.tick(20);
        return String.join("\n", player.messages.subList(before, player.messages.size()).stream().map(m -> m.getString()).toList());
    }
}
