package com.example.datacenter.cable;

import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.rack.RackBlockEntity;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The machines one cable run joins: what its racks produce, what its sinks ask for, and the
 * bandwidth of its narrowest cable. Machines touching each other are joined without a cable.
 */
public final class ComputeNetwork {

    /** A run is walked no further than this many blocks. */
    private static final int MAX_BLOCKS = 4096;

    private long supply;
    private int demand;
    private long narrowestLink = Long.MAX_VALUE;
    /** What racks joined to the start without a cable produce; -1 until the first cable. */
    private long directSupply = -1;

    private ComputeNetwork() {}

    /** Walks the cables out from the machine at {@code start}. */
    public static ComputeNetwork resolve(Level level, BlockPos start) {
        ComputeNetwork network = new ComputeNetwork();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        seen.add(start);
        open.add(start);
        network.count(level.getBlockEntity(start));
        while (!open.isEmpty() && seen.size() < MAX_BLOCKS) {
            BlockPos pos = open.poll();
            if (network.directSupply < 0 && level.getBlockState(pos).getBlock() instanceof CableBlock) network.directSupply = network.supply;
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (!seen.add(next) || !level.isLoaded(next)) continue;
                if (level.getBlockState(next).getBlock() instanceof CableBlock cable) {
                    network.narrowestLink = Math.min(network.narrowestLink, cable.getBandwidth());
                    open.add(next);
                } else if (network.count(level.getBlockEntity(next))) {
                    open.push(next);
                }
            }
        }
        return network;
    }

    /** Counts a machine of the run; false for anything else, which the walk does not pass through. */
    private boolean count(BlockEntity be) {
        if (be instanceof RackBlockEntity rack && !(be instanceof HostingRackBlockEntity)) supply += rack.getComputePerTick();
        if (be instanceof ComputeSink sink) demand += sink.activeDemandUnits();
        return be instanceof RackBlockEntity || be instanceof ComputeSink;
    }

    /** Whether any machine on the run wants compute now. */
    public boolean hasDemand() {
        return demand > 0;
    }

    /**
     * Work units per tick for each of a device's demand units: its even share of what the racks
     * produce, split over its units; what reaches it through cables is capped, in total, by the narrowest link.
     */
    public long deliverableForDevice(BlockPos devicePos, int demandUnits) {
        if (demandUnits <= 0 || demand <= 0) return 0L;
        long direct = Math.max(directSupply, 0);
        double share = (double) (direct + Math.min(supply - direct, narrowestLink)) * demandUnits / demand;
        return (long) (share / demandUnits);
    }
}
