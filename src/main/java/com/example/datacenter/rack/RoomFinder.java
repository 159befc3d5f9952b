package com.example.datacenter.rack;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * Finds the room an air cell belongs to by flood-filling the air around it.
 * Air that sees the sky is open; air that runs on past {@link #MAX_CELLS} is
 * a large interior; air that is walled in on every side is a sealed room.
 * Results are shared for {@link #CACHE_TICKS} ticks, so every machine in one
 * room pays for one fill.
 */
public final class RoomFinder {
    public static final int MAX_CELLS = 4096;
    public static final int CACHE_TICKS = 40;

    public enum Kind {
        /** Walled in on every side. */
        SEALED,
        /** Reaches the sky. */
        OPEN,
        /** Enclosed, but larger than {@link #MAX_CELLS}. */
        LARGE,
        /** The start is not air. */
        BLOCKED
    }

    /**
     * One fill's result. {@code key} names a sealed room (its lowest cell as a
     * long) and is the same from any start inside it; {@code cells} is
     * empty unless the room is sealed.
     */
    public record Result(Kind kind, Set<BlockPos> cells, long key) {
        public int size() { return cells.size(); }
    }

    private static final Map<Level, Cache> CACHES = new WeakHashMap<>();

    private RoomFinder() {}

    public static Result find(Level level, BlockPos start) {
        Cache cache = CACHES.computeIfAbsent(level, l -> new Cache());
        long window = level.getGameTime() / CACHE_TICKS;
        if (cache.window != window) {
            cache.window = window;
            cache.byCell.clear();
        }
        Result known = cache.byCell.get(start.asLong());
        if (known != null) return known;
        Result result = fill(level, start.immutable());
        if (result.kind() == Kind.SEALED) {
            for (BlockPos cell : result.cells()) cache.byCell.put(cell.asLong(), result);
        } else {
            cache.byCell.put(start.asLong(), result);
        }
        return result;
    }

    private static Result fill(Level level, BlockPos start) {
        if (!level.isLoaded(start) || !level.getBlockState(start).isAir()) {
            return new Result(Kind.BLOCKED, Set.of(), start.asLong());
        }
        Set<BlockPos> seen = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start);
        queue.add(start);
        long key = start.asLong();
        while (!queue.isEmpty()) {
            BlockPos cell = queue.poll();
            if (level.canSeeSky(cell)) return new Result(Kind.OPEN, Set.of(), start.asLong());
            if (cell.asLong() < key) key = cell.asLong();
            for (Direction dir : Direction.values()) {
                BlockPos next = cell.relative(dir);
                if (seen.contains(next)) continue;
                if (level.isOutsideBuildHeight(next) || !level.isLoaded(next)) {
                    return new Result(Kind.OPEN, Set.of(), start.asLong());
                }
                if (!level.getBlockState(next).isAir()) continue;
                if (seen.size() >= MAX_CELLS) return new Result(Kind.LARGE, Set.of(), start.asLong());
                seen.add(next);
                queue.add(next);
            }
        }
        return new Result(Kind.SEALED, Set.copyOf(seen), key);
    }

    private static final class Cache {
        long window = Long.MIN_VALUE;
        final Map<Long, Result> byCell = new HashMap<>();
    }
}
