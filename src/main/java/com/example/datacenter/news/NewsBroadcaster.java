package com.example.datacenter.news;

import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/**
 * Periodically broadcasts any chat-news milestone whose {@link NewsEvent#date}
 * has been reached. The first sweep for an uninitialized tracker (or after the
 * simulated start date changes) only marks the already-passed events as seen,
 * so the entire past history is not broadcast at once.
 */
public final class NewsBroadcaster {

    private static MinecraftServer lastServer;
    private static LocalDate lastStart;

    private NewsBroadcaster() {}

    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0) return; // ~1 sweep per second
        ServerLevel overworld = server.overworld();
        NewsTracker tracker = NewsTracker.get(overworld);
        LocalDate today = MiningEra.currentDate(overworld);
        LocalDate start = MiningEra.startDate(overworld);

        // Static fields outlive a server instance, so a start change counts only when this same
        // server saw a different start on an earlier sweep. A new server relies on the tracker's
        // own initialized flag instead.
        boolean startMoved = lastServer == server && lastStart != null && !start.equals(lastStart);
        lastServer = server;
        lastStart = start;
        boolean firstEverTick = !tracker.isInitialized() || startMoved;

        for (NewsEvent event : NewsEvents.all()) {
            // Events dated today are included.
            if (event.date().isAfter(today)) continue; // future — not yet
            if (tracker.hasAnnounced(event.id())) continue;
            if (!firstEverTick) {
                broadcast(server, event);
            }
            // Marked even when silenced, so past events skipped on a first sweep are never
            // announced later.
            tracker.markAnnounced(event.id());
        }
        tracker.markInitialized();
    }

    private static void broadcast(MinecraftServer server, NewsEvent event) {
        server.getPlayerList().broadcastSystemMessage(Component.translatable("news.prefix").append(event.message()), false);
    }
}
