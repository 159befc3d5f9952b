/*
 * Moves energy out of a machine's store on the server in two ways: sideways into adjacent blocks
 * that a caller-supplied predicate accepts, and into whatever energy store sits directly below
 * when the config flag allows. Both paths hold back a reserve and move only what lies above it.
 * Each transfer is simulated on both ends first, so the real extract asks only for what the
 * receiver said it would take. isRack is one ready-made predicate for the sideways path.
 */
package com.example.datacenter.power;

import com.example.datacenter.Config;
import com.example.datacenter.hosting.HostingRackBlock;
import com.example.datacenter.mining.MiningRigBlock;
import com.example.datacenter.rack.RackBlock;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

/** Hands energy along to neighbouring machines of the same kind and down to the block below. */
public final class EnergyPassthrough {

    /** Fraction of its capacity a machine keeps for itself when passing energy on. */
    public static final float RESERVE_FRACTION = 0.25F;

    private EnergyPassthrough() {}

    public static int shareWithNeighbours(final Level level, final BlockPos pos, final EnergyStorage store, final Predicate<BlockState> sameKind) {
        if (level == null || level.isClientSide) {
            return 0;
        }
        // With a capacity of 10000 the reserve rounds to 2500, so a store holding 6000 has 3500 to
        // give.
        final int reserve = Math.round(store.getMaxEnergyStored() * RESERVE_FRACTION);
        if (store.getEnergyStored() <= reserve) {
            return 0;
        }

        int moved = 0;
        for (final Direction direction : Direction.values()) {
            // Recomputed for each face because earlier transfers in this loop have already lowered
            // the stored amount.
            int surplus = store.getEnergyStored() - reserve;
            if (surplus <= 0) {
                break;
            }
            final BlockPos next = pos.relative(direction);
            if (!sameKind.test(level.getBlockState(next))) {
                continue;
            }
            final IEnergyStorage neighbour = level.getCapability(Capabilities.EnergyStorage.BLOCK, next, direction.getOpposite());
            if (neighbour == null || !neighbour.canReceive()) {
                continue;
            }
            // Offers half the difference so the two stores level out: 6000 against 2000 gives a
            // gap of 4000 and an offer of 2000, leaving both at 4000. A gap of 0 or 1 would halve
            // to nothing, so it is skipped.
            final int gap = store.getEnergyStored() - neighbour.getEnergyStored();
            if (gap <= 1) {
                continue;
            }
            final int offer = Math.min(surplus, gap / 2);
            final int accepted = neighbour.receiveEnergy(store.extractEnergy(offer, true), true);
            if (accepted > 0) {
                moved += neighbour.receiveEnergy(store.extractEnergy(accepted, false), false);
            }
        }
        return moved;
    }

    public static boolean isRack(final BlockState state) {
        final Block block = state.getBlock();
        return block instanceof RackBlock || block instanceof MiningRigBlock || block instanceof HostingRackBlock;
    }

    /**
     * Unlike the sideways path this does not level the two stores; it offers the whole surplus,
     * and the block below need not be of the same kind.
     */
    public static int pushDown(final Level level, final BlockPos pos, final EnergyStorage store) {
        if (level == null || level.isClientSide || !Config.PASS_ENERGY_DOWN.get()) {
            return 0;
        }
        final int reserve = Math.round(store.getMaxEnergyStored() * RESERVE_FRACTION);
        final int surplus = store.getEnergyStored() - reserve;
        if (surplus <= 0) {
            return 0;
        }
        final IEnergyStorage lower = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.below(), Direction.UP);
        if (lower == null || !lower.canReceive()) {
            return 0;
        }
        final int offer = store.extractEnergy(surplus, true);
        if (offer <= 0) {
            return 0;
        }
        final int accepted = lower.receiveEnergy(offer, true);
        if (accepted <= 0) {
            return 0;
        }
        return lower.receiveEnergy(store.extractEnergy(accepted, false), false);
    }
}
