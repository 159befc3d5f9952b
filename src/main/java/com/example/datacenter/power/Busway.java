package com.example.datacenter.power;

import com.example.datacenter.rack.DemoCabinet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * The busway: a connected run of bus units shares one energy pool, divided among its members by how much each one needs.
 * A unit joins only when its neighbour is the same family and has no other owner.
 * <p>
 * A run is dissolved when something next to it changes and is built again when a member next asks for it. Demo units
 * never join another unit's run.
 * <p>
 * It works out how much is lacking before anything moves, then fills by that share. The run also knows its owner and
 * checks again now and then in case its owner changed.
 */
public final class Busway {

    /** The pool holds at most this many times what the whole run lacks. */
    private static final int POOL_TICKS = 2;
    /**
     * The most units one run may have. A run is flood-filled out from one unit, so it stops here rather than walking the
     * whole level.
     */
    private static final int MAX_UNITS = 1024;
    /** How often, in ticks, a unit checks whether its owner still matches its run's owner. */
    private static final int OWNER_CHECK_TICKS = 100;

    /**
     * Per level, the run each member position belongs to. Weak keys let an unloaded level drop out
     * with its runs.
     */
    private static final Map<Level, Map<BlockPos, Group>> GROUPS = new WeakHashMap<>();
    /** Energy stripped off a connected run when it is disturbed, held until units are found to return it to. */
    private static final Map<Level, Map<BlockPos, Long>> CARRIED = new WeakHashMap<>();

    private Busway() {}

    /**
     * Takes energy into the run's shared pool, not into the unit itself. Client side, removed
     * units and non-positive offers get 0.
     */
    public static int receive(final BuswayMachine source, final int offer, final boolean simulate) {
        final Level level = source.getLevel();
        if (level == null || level.isClientSide || source.isRemoved() || offer <= 0) {
            return 0;
        }
        final Group group = groupOf(level, source);
        // Room is twice the run's last measured lack minus the pool. For example, lack 500 and
        // pool 300 give room 700, so an offer of 1000 takes 700. The result fits an int because it
        // never exceeds the offer.
        final int accepted = (int) Math.min(offer, Math.max(0L, group.lack * POOL_TICKS - group.pool));
        if (!simulate) {
            group.pool += accepted;
        }
        return accepted;
    }

    /**
     * Called once per tick by each member: it records what the member lacks and fills it from the
     * pool by its share.
     */
    public static void draw(final BuswayMachine member) {
        final Level level = member.getLevel();
        if (level == null || level.isClientSide || member.isRemoved()) {
            return;
        }
        final BlockPos pos = member.getBlockPos();
        final long now = level.getGameTime();

        Group group = groupOf(level, member);
        // Adding the position spreads the owner checks over the 100 ticks, so members don't all
        // check on the same tick.
        if ((now + pos.asLong()) % OWNER_CHECK_TICKS == 0) {
            final UUID current = ownerKey(level, member);
            // A member with no owner never forces a rebuild.
            if (current != null && !current.equals(group.owner)) {
                changed(level, pos);
                group = groupOf(level, member);
            }
        }

        // The first member to draw on a new tick rolls the counters. The lack counted over the
        // previous tick becomes the divisor, and the snapshot fixes the pool size, so every
        // member's share comes from the same totals whatever order they draw in.
        if (group.tick != now) {
            // On the first roll after a build, keep the lack summed by join, since nothing was
            // counted the tick before.
            if (!group.fresh) {
                group.lack = group.lackThisTick;
            }
            group.fresh = false;
            group.tick = now;
            group.lackThisTick = 0;
            group.snapshot = group.pool;
        }

        final EnergyStorage store = member.getEnergyStorage();
        final long want = lack(store);
        group.lackThisTick += want;
        if (group.pool <= 0 || want <= 0) {
            return;
        }

        // Share of the snapshot in proportion to this member's want. For example, snapshot 1000,
        // lack 4000 and want 1000 give 250. At least 1 is offered so small shares don't round to
        // nothing, and never more than is left.
        final long share = group.snapshot * want / Math.max(1L, group.lack);
        group.pool -= fill(store, Math.min(group.pool, Math.max(1L, share)));
    }

    /**
     * Breaks up the run at this position and those of its six neighbours, so they rebuild on their
     * next draw.
     */
    public static void changed(final Level level, final BlockPos pos) {
        if (level == null || level.isClientSide) {
            return;
        }
        final Map<BlockPos, Group> groups = GROUPS.get(level);
        if (groups == null) {
            return;
        }
        dissolve(level, groups, groups.get(pos));
        for (final Direction d : Direction.values()) {
            dissolve(level, groups, groups.get(pos.relative(d)));
        }
    }

    private static Group groupOf(final Level level, final BuswayMachine member) {
        final Map<BlockPos, Group> groups = GROUPS.computeIfAbsent(level, l -> new HashMap<>());
        Group group = groups.get(member.getBlockPos());
        if (group == null) {
            group = build(level, groups, member);
        }
        return group;
    }

    /**
     * Flood-fills from the start unit. The first owner found becomes the run's owner, and units
     * with a different owner are neither joined nor walked through. Units with no owner join any
     * run.
     */
    private static Group build(final Level level, final Map<BlockPos, Group> groups, final BuswayMachine start) {
        final Group group = new Group();
        group.owner = ownerKey(level, start);
        join(level, groups, group, start);
        // A demo unit stays in a run of its own.
        if (isDemo(start)) {
            return group;
        }
        final ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(start.getBlockPos());
        while (!open.isEmpty() && group.members.size() < MAX_UNITS) {
            final BlockPos pos = open.poll();
            for (final Direction d : Direction.values()) {
                final BlockPos next = pos.relative(d);
                // Skips positions already in a run, including ones joined earlier in this fill,
                // and never walks into unloaded chunks.
                if (groups.containsKey(next) || !level.isLoaded(next)) {
                    continue;
                }
                if (!(level.getBlockEntity(next) instanceof BuswayMachine unit) || unit.isRemoved() || unit.busFamily() != start.busFamily() || isDemo(unit)) {
                    continue;
                }
                final UUID owner = ownerKey(level, unit);
                if (owner != null) {
                    if (group.owner == null) {
                        group.owner = owner;
                    } else if (!owner.equals(group.owner)) {
                        continue;
                    }
                }
                join(level, groups, group, unit);
                open.add(next);
                if (group.members.size() >= MAX_UNITS) {
                    break;
                }
            }
        }
        return group;
    }

    /**
     * Any energy carried for this position when an earlier run broke up goes back into the new
     * pool.
     */
    private static void join(final Level level, final Map<BlockPos, Group> groups, final Group group, final BuswayMachine unit) {
        final BlockPos pos = unit.getBlockPos();
        groups.put(pos, group);
        group.members.add(pos);
        group.lack += lack(unit.getEnergyStorage());
        final Map<BlockPos, Long> carried = CARRIED.get(level);
        final Long energy = carried == null ? null : carried.remove(pos);
        if (energy != null) {
            group.pool += energy;
        }
    }

    /**
     * Empties the pool into the surviving members first. What they can't take is carried per
     * position until a rebuilt run claims it. With no survivors, the pool is dropped.
     */
    private static void dissolve(final Level level, final Map<BlockPos, Group> groups, final Group group) {
        if (group == null) {
            return;
        }
        final List<BlockPos> survivors = new ArrayList<>();
        for (final BlockPos pos : group.members) {
            // Only unmap positions that still point to this run, since another run may already own
            // them.
            if (groups.get(pos) == group) {
                groups.remove(pos);
            }
            // Unloaded members count as survivors, so they can still be handed a carried share.
            if (!level.isLoaded(pos)) {
                survivors.add(pos);
                continue;
            }
            if (!(level.getBlockEntity(pos) instanceof BuswayMachine unit) || unit.isRemoved()) {
                continue;
            }
            survivors.add(pos);
            if (group.pool > 0) {
                group.pool -= fill(unit.getEnergyStorage(), group.pool);
            }
        }

        if (group.pool > 0 && !survivors.isEmpty()) {
            final Map<BlockPos, Long> carried = CARRIED.computeIfAbsent(level, l -> new HashMap<>());
            // An even split, with the remainder going to the first survivor. For example, 10 over
            // 3 gives 4, 3, 3.
            final long each = group.pool / survivors.size();
            long leftover = group.pool - each * survivors.size();
            for (final BlockPos pos : survivors) {
                final long carry = each + leftover;
                leftover = 0;
                if (carry > 0) {
                    carried.merge(pos, carry, Long::sum);
                }
            }
        }
        group.pool = 0;
    }

    private static long lack(final EnergyStorage store) {
        // Widened to long and never negative.
        return Math.max(0L, (long) store.getMaxEnergyStored() - store.getEnergyStored());
    }

    private static boolean isDemo(final BuswayMachine unit) {
        return unit instanceof DemoCabinet cabinet && cabinet.isDemo();
    }

    @Nullable
    private static UUID ownerKey(final Level level, final BuswayMachine machine) {
        // Null when the machine has no owner id or the level isn't a server level.
        if (machine.getOwner().id() == null || !(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        return machine.getOwner().key(serverLevel);
    }

    /**
     * Loops because receiveEnergy takes an int and may accept less per call. It stops once the
     * store takes nothing and returns what actually moved.
     */
    private static long fill(final EnergyStorage store, final long amount) {
        long moved = 0;
        while (moved < amount) {
            final int accepted = store.receiveEnergy((int) Math.min(Integer.MAX_VALUE, amount - moved), false);
            if (accepted <= 0) {
                break;
            }
            moved += accepted;
        }
        return moved;
    }

    private static final class Group {
        final List<BlockPos> members = new ArrayList<>();
        @Nullable
        UUID owner;
        /** What the whole run was short by on the tick just finished, measured before it was filled. */
        long lack;
        /** Accumulates what the run is short by during the tick being counted for filling. */
        long lackThisTick;
        /**
         * Energy held by the run rather than by any unit.
         */
        long pool;
        /**
         * The pool as it stood when the current tick was rolled. This is the basis for every share
         * on that tick.
         */
        long snapshot;
        /**
         * Never a real game time, so the first draw always rolls.
         */
        long tick = Long.MIN_VALUE;
        boolean fresh = true;
    }

    /** The face of a run that takes energy in; it never gives any out. */
    public record Input(BuswayMachine machine) implements IEnergyStorage {

        @Override
        public int receiveEnergy(final int toReceive, final boolean simulate) {
            return Busway.receive(machine, toReceive, simulate);
        }

        @Override
        public int extractEnergy(final int toExtract, final boolean simulate) {
            return 0;
        }

        @Override
        public int getEnergyStored() {
            // Reports this unit's own store, not the run's pool.
            return machine.getEnergyStorage().getEnergyStored();
        }

        @Override
        public int getMaxEnergyStored() {
            return machine.getEnergyStorage().getMaxEnergyStored();
        }

        @Override
        public boolean canExtract() {
            return false;
        }

        @Override
        public boolean canReceive() {
            return true;
        }
    }
}
