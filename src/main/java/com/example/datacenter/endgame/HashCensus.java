package com.example.datacenter.endgame;

import com.example.datacenter.mining.MiningAlgorithm;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * The site mining-hardware census: each tick's real output by algorithm, as
 * every rig and ASIC reports it before any software payout fraction. Unlike
 * {@link com.example.datacenter.mining.HashrateCensus} it counts hardware, not
 * what competes for a chain. The server closes each tick with {@link #endTick}.
 */
public final class HashCensus {

    private static final Map<MiningAlgorithm, Long> THIS_TICK = new EnumMap<>(MiningAlgorithm.class);
    private static final Map<MiningAlgorithm, Long> LAST_TICK = new EnumMap<>(MiningAlgorithm.class);

    private HashCensus() {
    }

    /** Adds the output of the machine at {@code pos} to this tick's census. */
    public static void report(Level level, BlockPos pos, MiningAlgorithm algorithm, long hashrate) {
        if (!level.isClientSide() && hashrate > 0) {
            THIS_TICK.merge(algorithm, hashrate, Long::sum);
        }
    }

    /** The site's output on {@code algorithm} in the last completed tick. */
    public static long total(MiningAlgorithm algorithm) {
        return LAST_TICK.getOrDefault(algorithm, 0L);
    }

    /** Closes a server tick: its sums become the last completed tick's. */
    public static void endTick() {
        LAST_TICK.clear();
        LAST_TICK.putAll(THIS_TICK);
        THIS_TICK.clear();
    }
}
