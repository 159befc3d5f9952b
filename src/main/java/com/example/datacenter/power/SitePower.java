package com.example.datacenter.power;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

/**
 * The site's energy bookkeeping: what the machines of each level actually
 * drew, per tick and in total since the server started.
 */
public final class SitePower {
    private static final Map<Level, Meter> METERS = new WeakHashMap<>();

    private SitePower() {}

    /** A machine drew {@code fe} this tick. */
    public static void reportDrawn(Level level, int fe) {
        if (level == null || level.isClientSide || fe <= 0) return;
        Meter meter = METERS.computeIfAbsent(level, l -> new Meter());
        meter.roll(level.getGameTime());
        meter.thisTick += fe;
        meter.total += fe;
    }

    /** FE the level's machines drew on the last complete tick. */
    public static long drawnLastTick(Level level) {
        Meter meter = METERS.get(level);
        if (meter == null) return 0L;
        meter.roll(level.getGameTime());
        return meter.lastTick;
    }

    /** FE the level's machines drew since the server started. */
    public static long drawnTotal(Level level) {
        Meter meter = METERS.get(level);
        return meter == null ? 0L : meter.total;
    }

    private static final class Meter {
        long tick = Long.MIN_VALUE;
        long thisTick, lastTick, total;

        void roll(long now) {
            if (now == tick) return;
            lastTick = now == tick + 1 ? thisTick : 0L;
            thisTick = 0L;
            tick = now;
        }
    }
}
