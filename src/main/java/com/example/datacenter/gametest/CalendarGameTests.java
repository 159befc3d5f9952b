/*
 * Game tests, run on an empty structure, for the dated crypto calendar. They check that shop
 * release dates behave as before, that a world dated before the first Bitcoin block offers only
 * undated items and has neither price nor mining, and that the start date follows the calendar
 * integration. They also check that converting between day time and date works both ways. The test
 * that changes the world clock or the calendar start puts both back in a finally block, so other
 * tests see the original state.
 */
package com.example.datacenter.gametest;

import com.example.datacenter.calendarintegration.CalendarBridge;
import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.news.NewsEvent;
import com.example.datacenter.news.NewsEvents;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Das Krypto-Datum: Start aus der Welt bzw. dem Tycoon Calendar, die Zeit vor
 * dem ersten Block und die Umrechnung zwischen Tageszeit und Datum.
 */
@GameTestHolder("datacenter")
@PrefixGameTestTemplate(false)
public final class CalendarGameTests {

    /**
     * PrefixGameTestTemplate(false) makes this the plain template name, not one prefixed with the
     * class name.
     */
    private static final String TEMPLATE = "empty";

    /** Ein Datum vor dem ersten Bitcoin-Block. */
    private static final LocalDate BEFORE_BITCOIN = LocalDate.of(1999, 6, 1);

    private CalendarGameTests() {
    }

    /**
     * Throwing GameTestAssertException fails the current test with the given message.
     */
    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new GameTestAssertException(message);
        }
    }

    /**
     * A block with no catalogue entry fails the test at once instead of returning an empty result.
     */
    private static ShopEntry entry(Block block) {
        return ShopCatalog.findEntryFor(block.asItem())
            .orElseThrow(() -> new GameTestAssertException("kein Eintrag: " + block));
    }

    /**
     * Auf allen datierten Eintraegen bleibt das Ergebnis wie das der alten
     * Berechnung.
     */
    @GameTest(template = TEMPLATE)
    public static void catalogueUnchangedFromTheOldStart(GameTestHelper helper) {
        for (ShopEntry entry : ShopCatalog.entries()) {
            // Samples every 53rd day from START_DATE up to the end of 2026, not every single day.
            // Both rules must agree on each sample: with a release date of 2010-01-01, the day
            // 2009-12-31 gives false under both.
            for (LocalDate day = MiningEra.START_DATE; day.getYear() < 2027; day = day.plusDays(53)) {
                boolean now = entry.releasedOn(day);
                boolean old = !day.isBefore(entry.releaseDate());
                if (now != old) {
                    throw new GameTestAssertException(
                        "anders als bisher: " + entry.releaseDate() + " am " + day);
                }
            }
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void worldBeforeBitcoin(GameTestHelper helper) {
        check(entry(ModBlocks.RACK.get()).isAvailableOn(BEFORE_BITCOIN), "Rack 1999 nicht zu kaufen");
        check(entry(ModBlocks.HOSTING_RACK.get()).isAvailableOn(BEFORE_BITCOIN), "Hosting Rack 1999 nicht zu kaufen");
        check(!entry(ModBlocks.MINING_RIG.get()).isAvailableOn(BEFORE_BITCOIN), "Mining Rig schon 1999");
        check(!entry(ModBlocks.TRADING_TERMINAL.get()).isAvailableOn(BEFORE_BITCOIN), "Trading Terminal schon 1999");
        check(entry(ModBlocks.MINING_RIG.get()).isAvailableOn(MiningEra.START_DATE),
            "Mining Rig nicht ab 2008-12-31");

        // Vor dem ersten Block ist nichts Spaeteres zu kaufen, es gibt keinen
        // Kurs und nichts ist schuerfbar.
        for (ShopEntry e : ShopCatalog.entries()) {
            // Only entries released after START_DATE must be hidden in 1999. Entries dated on or
            // before it, such as the racks checked above, may be sold.
            if (e.releaseDate().isAfter(MiningEra.START_DATE)) {
                check(!e.isAvailableOn(BEFORE_BITCOIN), "vor Erscheinen zu kaufen: " + e.releaseDate());
            }
        }
        check(BitcoinPriceHistory.displayPriceOn(BEFORE_BITCOIN).isEmpty(), "Bitcoin-Kurs vor dem ersten Block");
        check(!ChainSpec.of(CoinMarket.BTC).minableOn(BEFORE_BITCOIN), "Bitcoin 1999 schuerfbar");

        // Das Rack gilt nicht als Neuheit.
        for (NewsEvent event : NewsEvents.all()) {
            // A news event with this id would mean the rack is announced as a new release.
            check(!event.id().equals("shop:datacenter:rack"), "Rack als Neuheit gemeldet");
        }
        helper.succeed();
    }

    /**
     * Der Start folgt dem Tycoon Calendar, falls vorhanden, und Tageszeit und
     * Datum lassen sich ineinander umrechnen.
     */
    @GameTest(template = TEMPLATE)
    public static void dateFollowsTheWorldStart(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        MinecraftServer server = level.getServer();
        long dayTime = level.getDayTime();
        // Captured before any change so the finally block can restore the calendar start.
        LocalDate before = MiningEra.startDate(level);
        try {
            if (CalendarBridge.present()) {
                // The force argument is passed along with the new start date. Output is suppressed
                // by run.
                run(server, "kalender start 1999-01-01 force");
                check(MiningEra.startDate(level).equals(LocalDate.of(1999, 1, 1)),
                    "Start folgt Tycoon Calendar nicht: " + MiningEra.startDate(level));
                check(MiningEra.fictionalDaysPerMcDay() == CalendarBridge.sharedPace(),
                    "Tempo nicht gemeinsam");
            } else {
                check(before.equals(MiningEra.START_DATE),
                    "ohne Tycoon Calendar nicht 2008-12-31: " + before);
            }
            LocalDate start = MiningEra.startDate(level);
            int pace = MiningEra.fictionalDaysPerMcDay();
            // Tageszeit 0 liegt ein Viertel Minecraft-Tag nach dem Start.
            level.setDayTime(0);
            // A quarter day is 6000 of 24000 ticks, and the cast truncates. A pace of 4 gives 1
            // fictional day, and a pace of 10 gives 2.5, which becomes 2.
            long fictional = (long) (6000.0 * pace / 24000.0);
            check(MiningEra.currentDate(level).equals(start.plusDays(fictional)),
                "erster Morgen: " + MiningEra.currentDate(level));

            // dayTimeFor muss wieder auf das Zieldatum fuehren.
            LocalDate target = start.plusDays(4_000);
            // Setting the clock to the time dayTimeFor returns must make currentDate give back the
            // exact target, 4000 days after the start.
            level.setDayTime(MiningEra.dayTimeFor(level, target));
            check(MiningEra.currentDate(level).equals(target),
                "Umkehrung: " + MiningEra.currentDate(level) + " statt " + target);
        } finally {
            level.setDayTime(dayTime);
            if (CalendarBridge.present()) {
                // Puts back the earlier start date in ISO form, for example 2008-12-31, with
                // force, only when the calendar integration is present.
                run(server, "kalender start " + before + " force");
            }
        }
        helper.succeed();
    }

    private static void run(MinecraftServer server, String command) {
        // Runs as the server's own command source, so it needs no player, and its feedback is
        // suppressed.
        server.getCommands().performPrefixedCommand(
            server.createCommandSourceStack().withSuppressedOutput(), command);
    }
}
