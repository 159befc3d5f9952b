package com.example.datacenter.endgame;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.WalletOwners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Die Daten zweier Bestenlisten: wer wie viel Rechenleistung fährt und wer wie
 * viel US$ je Minecraft-Tag schürft.
 *
 * <p>Geführt wird je Inhaber ein exponentieller Durchschnitt mit Zeitkonstante
 * {@value WINDOW_TICKS} Ticks. Zuflüsse eines Ticks werden gesammelt und in
 * {@link #endTick} eingerechnet; ein Inhaber ohne Zufluss und mit praktisch
 * null Durchschnitt fliegt hinaus.
 */
public final class Leaderboard {

    /** Zeitkonstante des gleitenden Durchschnitts in Server-Ticks. */
    public static final int WINDOW_TICKS = 6_000;
    /** Ein Minecraft-Tag. */
    public static final int TICKS_PER_DAY = 24_000;

    /**
     * Ein Eintrag je Inhaber. Die Werte ändern sich mit jedem {@link #endTick},
     * daher nicht über einen einzelnen Tick hinaus festhalten.
     */
    public static final class Entry {
        final UUID owner;
        double compute;
        /**
         * Indexed by CoinMarket ordinal; holds the averaged USD per tick for each coin.
         */
        final double[] minedUsd = new double[CoinMarket.values().length];
        // Was seit dem letzten endTick dazukam.
        double computeThisTick;
        final double[] minedThisTick = new double[CoinMarket.values().length];

        Entry(UUID owner) {
            this.owner = owner;
        }

        public UUID owner() {
            return owner;
        }

        /** Durchschnittliche Rechenleistung je Tick. */
        public double computePerTick() {
            return compute;
        }

        /** Durchschnittlicher Umsatz in US\$ je Minecraft-Tag. */
        public double usdPerDay() {
            double sum = 0;
            for (double usd : minedUsd) {
                sum += usd;
            }
            // Averages are per tick, so one day is 24,000 of them: 0.001 USD per tick gives 24 USD
            // per day.
            return sum * TICKS_PER_DAY;
        }

        /** Die Kette mit dem größten Anteil, für die Namenszeile. */
        @Nullable
        public CoinMarket mainCoin() {
            int best = -1;
            for (int i = 0; i < minedUsd.length; i++) {
                // Only positive shares count. On a tie the lower ordinal stays, because only a
                // strictly larger value replaces it.
                if (minedUsd[i] > 0 && (best < 0 || minedUsd[i] > minedUsd[best])) {
                    best = i;
                }
            }
            return best < 0 ? null : CoinMarket.values()[best];
        }

        /**
         * Erloschen, wenn in diesem Tick nichts dazukam und beide Durchschnitte
         * praktisch null sind.
         */
        boolean idle() {
            if (computeThisTick > 0.0) {
                return false;
            }
            double usd = 0.0;
            for (int i = 0; i < minedUsd.length; i++) {
                if (minedThisTick[i] > 0.0) {
                    return false;
                }
                usd += minedUsd[i];
            }
            // Small thresholds, because an exponential average only approaches zero and never
            // reaches it.
            return compute < 1.0e-3 && usd < 1.0e-15;
        }
    }

    /**
     * Plain HashMap with no locking, so every access must come from one thread.
     */
    private static final Map<UUID, Entry> ENTRIES = new HashMap<>();

    private Leaderboard() {
    }

    private static Entry entry(UUID owner) {
        return ENTRIES.computeIfAbsent(owner, Entry::new);
    }

    /** Meldet Rechenleistung eines Inhabers für den laufenden Tick. */
    public static void compute(@Nullable UUID owner, double computePerTick) {
        if (owner != null && computePerTick > 0.0) {
            entry(owner).computeThisTick += computePerTick;
        }
    }

    /**
     * Bucht abgebaute Einheiten, bewertet zum Kurs des aktuellen Spieldatums.
     * Ohne Kurs wird nichts gebucht.
     */
    public static void mined(@Nullable MinecraftServer server, @Nullable UUID owner, CoinMarket coin, long units) {
        if (server == null || owner == null || units <= 0L) {
            return;
        }
        // A missing price becomes 0.0, and no entry is created for it.
        double usd = coin.priceOn(MiningEra.currentDate(server.overworld())).orElse(0.0);
        if (usd > 0.0) {
            entry(owner).minedThisTick[coin.ordinal()] += units / coin.unitsPerCoin * usd;
        }
    }

    /**
     * Rechnet die Zuflüsse des Ticks in die Durchschnitte ein und entfernt
     * erloschene Einträge.
     */
    public static void endTick(MinecraftServer server) {
        // Each tick moves the average 1/6000 of the way toward this tick's inflow. A constant 10
        // per tick starting from 0 gives about 0.00167 after one tick and about 63% of 10 after
        // 6000 ticks.
        double k = 1.0 / WINDOW_TICKS;
        Iterator<Entry> it = ENTRIES.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            e.compute += (e.computeThisTick - e.compute) * k;
            for (int i = 0; i < e.minedUsd.length; i++) {
                e.minedUsd[i] += (e.minedThisTick[i] - e.minedUsd[i]) * k;
            }
            // Must be evaluated before the reset below, since idle() checks this tick's inflows.
            // An entry that received inflow this tick is never dropped.
            boolean idle = e.idle();
            // Zuflüsse für den nächsten Tick zurücksetzen.
            e.computeThisTick = 0.0;
            Arrays.fill(e.minedThisTick, 0.0);
            if (idle) {
                // Removal goes through the iterator; removing from the map directly while
                // iterating would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** Unveränderliche Ansicht aller Einträge. */
    public static Collection<Entry> all() {
        // A live view. It shows later changes, and iterating it while endTick removes entries can
        // fail.
        return Collections.unmodifiableCollection(ENTRIES.values());
    }

    /**
     * Die Spitze einer absteigend geordneten Liste. Mitgezählt wird nur, wer
     * im gemessenen Maß einen positiven Wert hat.
     */
    public static List<Entry> top(MinecraftServer server, boolean parties, boolean compute, int limit) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : ENTRIES.values()) {
            if (isParty(server, e.owner) != parties) {
                continue;
            }
            // Negated comparisons so NaN values are excluded as well. Compute needs more than
            // 1e-6; income needs more than zero.
            if (compute ? !(e.compute > 1.0e-6) : !(e.usdPerDay() > 0.0)) {
                continue;
            }
            out.add(e);
        }
        out.sort(Comparator.comparingDouble((Entry e) -> compute ? e.compute : e.usdPerDay()).reversed());
        // The result is a view on out. A negative limit makes subList throw.
        return out.size() > limit ? out.subList(0, limit) : out;
    }

    /** Ob der Inhaber ein Team ist, erkannt über seinen Teamnamen. */
    private static boolean isParty(MinecraftServer server, UUID owner) {
        return WalletOwners.teamName(server, owner) != null;
    }

    /** Leert alle Einträge. */
    static void clear() {
        ENTRIES.clear();
    }
}
