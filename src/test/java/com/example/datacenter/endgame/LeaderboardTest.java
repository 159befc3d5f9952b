/*
 * Exercises Leaderboard's static recording calls, compute and mined, and what a few ticks turn
 * them into: per-owner entries, ranked lists split into teams and players, and text displays
 * around the SkyWorlds spawn centre. Each test instance starts its own host in the field
 * initialisers, calls clear() before the test, and stops the host afterwards. The tests check
 * averaging and pricing, ranking, and how the displays appear, update and disappear.
 */
package com.example.datacenter.endgame;

import static com.example.datacenter.endgame.Leaderboard.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.trading.CoinMarket;
import com.rhille.skyworlds.api.ScoreProvider;
import com.rhille.skyworlds.api.SkyWorldsApi;
import host.ExampleServer;
import java.time.LocalDate;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Display.TextDisplay;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Leaderboard averages and ranking, and the text displays at the SkyWorlds spawn. */
class LeaderboardTest {
    private final UUID a = UUID.randomUUID();
    /**
     * JUnit builds a new instance for each test method by default, so every test gets its own
     * host, stopped in stop().
     */
    private final ExampleServer host = TestHost.start();
    private final MinecraftServer server = host.server();

    @BeforeEach
    void start() {
        clear();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void averagesOverTheWindowAtTheDaysPrice() {
        compute(a, 6000);
        compute(a, 6000);
        // None of these leave an entry: a null owner, compute of 0 or 1, ETH mined, a null server,
        // or zero BTC. After two ticks, all() holds only a.
        compute(null, 5);
        compute(UUID.randomUUID(), 0);
        compute(UUID.randomUUID(), 1);
        mined(server, UUID.randomUUID(), CoinMarket.ETH, 1);
        mined(null, UUID.randomUUID(), CoinMarket.BTC, 1);
        mined(server, UUID.randomUUID(), CoinMarket.BTC, 0);
        host.tick(2);
        Entry e = all().iterator().next();
        assertEquals(List.of(a), all().stream().map(Entry::owner).toList());
        // Two calls of 6000 are expected to average 2 * (1 - 1/6000), about 1.99967 per tick.
        assertEquals(2 * (1 - 1 / 6000.0), e.computePerTick(), 1e-12);
        LocalDate day = LocalDate.of(2021, 1, 4);
        // The world clock is set to the chosen day through MiningEra so that the day's BTC price
        // applies to the mined amount.
        server.overworld().setDayTime(MiningEra.dayTimeFor(server.overworld(), day));
        // Mining 100,000,000 units of BTC for a is expected to give a usdPerDay of four times that
        // day's price.
        mined(server, a, CoinMarket.BTC, 100_000_000L);
        host.tick(1);
        assertEquals(4 * CoinMarket.BTC.priceOn(day).getAsDouble(), e.usdPerDay(), 1e-6);
    }

    @Test
    void topSplitsTeamsFromPlayersAndRanks() {
        server.getScoreboard().addPlayerTeam("Red");
        // The test expects team Red's entry under this name-based UUID.
        UUID red = UUID.nameUUIDFromBytes("datacenter:team:Red".getBytes());
        compute(red, 100);
        for (int i = 1; i <= 7; i++) {
            // Seven players record 6000 to 42000. Their rounded per-tick values are 1 to 7, so the
            // solo top five reads 7, 6, 5, 4, 3.
            compute(UUID.randomUUID(), i * 6000);
        }
        host.tick(1);
        List<Entry> solo = top(server, false, true, 5);
        assertEquals(List.of(7L, 6L, 5L, 4L, 3L), solo.stream().map(e -> Math.round(e.computePerTick())).toList());
        // With the first flag true the list holds Red's entry first; with both flags false the
        // list is empty.
        assertEquals(red, top(server, true, true, 5).get(0).owner());
        assertTrue(top(server, false, false, 5).isEmpty());
    }

    @Test
    void displaysFollowWhatSkyWorldsWants() {
        compute(host.login("Ann").getUUID(), 6000);
        host.tick(100);
        AABB area = new AABB(SkyWorldsApi.spawnCentre()).inflate(48);
        List<TextDisplay> boards = server.overworld().getEntitiesOfClass(TextDisplay.class, area);
        // Four displays lie within 48 blocks of the spawn centre. Index 0 still reads "nobody
        // yet", and index 2 lists Ann under SOLO PLAYERS at 849 MFLOPS.
        assertEquals(4, boards.size());
        assertTrue(boards.get(0).getTextJson().contains("nobody yet"));
        assertTrue(boards.get(2).getTextJson().matches(".*SOLO PLAYERS.*Ann.*  849 MFLOPS.*"));
        host.tick(100);
        // A later update rewrites the same entities rather than spawning new ones; the solo figure
        // has moved to 835.
        assertEquals(boards, server.overworld().getEntitiesOfClass(TextDisplay.class, area));
        assertTrue(boards.get(2).getTextJson().contains("  835 MFLOPS"));
        ScoreProvider scores = SkyWorldsApi.scoreProvider;
        // Without a score provider the displays are removed. The finally block restores the old
        // provider so later tests still have it.
        SkyWorldsApi.setScoreProvider(null);
        try {
            host.tick(100);
            assertTrue(server.overworld().getEntitiesOfClass(TextDisplay.class, area).isEmpty());
        } finally {
            SkyWorldsApi.setScoreProvider(scores);
        }
    }
}
