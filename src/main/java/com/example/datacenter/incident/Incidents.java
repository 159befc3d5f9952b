package com.example.datacenter.incident;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * What machines ask about incidents. Each running machine rolls every tick
 * at the yearly rates of {@link IncidentType}, scaled by
 * {@code incidents.frequency} and doubling for every 10 K above 40 °C.
 * Every query tolerates a client level, where nothing is ever open.
 */
public final class Incidents {
    private static final float REFERENCE_C = 40f;
    private static final double HOURS_PER_YEAR = 8766.0;
    /** A crashed system is back after a minute's reboot. */
    private static final long SOFTWARE_REBOOT_TICKS = 1200L;

    private Incidents() {}

    public static void rollMachine(ServerLevel level, BlockPos pos, float tempC, boolean hasFans,
                                   boolean liquidCooled, List<Integer> poweredBays, RandomSource random) {
        rollMachine(level, pos, tempC, hasFans, liquidCooled, poweredBays, random, 0.0);
    }

    /**
     * One tick of a running machine: a seizure needs fans, a leak liquid
     * cooling, a trip a powered bay (one is picked). Software crashes come
     * at {@code softwareCrashRate} a year and are the software layer's, not
     * governed by {@code incidents.enabled}.
     */
    public static void rollMachine(ServerLevel level, BlockPos pos, float tempC, boolean hasFans,
                                   boolean liquidCooled, List<Integer> poweredBays, RandomSource random,
                                   double softwareCrashRate) {
        double yearShare = MiningEra.fictionalHoursPerTick() / HOURS_PER_YEAR;
        if (softwareCrashRate > 0 && random.nextDouble() < softwareCrashRate * yearShare) {
            IncidentManager.get(level).open(level, IncidentType.SOFTWARE_CRASH, pos, -1);
        }
        double frequency = Config.INCIDENT_FREQUENCY.get();
        if (!Config.INCIDENTS_ENABLED.get() || frequency <= 0) return;
        double scale = frequency * yearShare * Math.pow(2.0, (tempC - REFERENCE_C) / 10.0);
        if (hasFans && random.nextDouble() < IncidentType.FAN_SEIZURE.perYear() * scale) {
            IncidentManager.get(level).open(level, IncidentType.FAN_SEIZURE, pos, -1);
        }
        if (!poweredBays.isEmpty() && random.nextDouble() < IncidentType.PSU_TRIP.perYear() * scale) {
            IncidentManager.get(level).open(level, IncidentType.PSU_TRIP, pos,
                    poweredBays.get(random.nextInt(poweredBays.size())));
        }
        if (liquidCooled && random.nextDouble() < IncidentType.COOLANT_LEAK.perYear() * scale) {
            IncidentManager.get(level).open(level, IncidentType.COOLANT_LEAK, pos, -1);
        }
    }

    /** A seized fan stops all the machine's airflow. */
    public static boolean fanSeized(Level level, BlockPos pos) {
        return level instanceof ServerLevel server && IncidentManager.get(server).isOpen(server, pos, IncidentType.FAN_SEIZURE);
    }

    /** Whether the software is down; it comes back by itself after its reboot. */
    public static boolean softwareCrashed(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server)) return false;
        IncidentManager manager = IncidentManager.get(server);
        IncidentManager.Incident crash = manager.find(pos, IncidentType.SOFTWARE_CRASH);
        if (crash == null) return false;
        if (server.getGameTime() - crash.openedAt() < SOFTWARE_REBOOT_TICKS) return true;
        manager.resolve(server, IncidentType.SOFTWARE_CRASH, pos, -1);
        return false;
    }

    /** The bay whose supply tripped, or -1. */
    public static int trippedBay(Level level, BlockPos pos) {
        return level instanceof ServerLevel server ? IncidentManager.get(server).trippedBay(server, pos) : -1;
    }

    /** Whether anything is open at the machine (its fault LED). */
    public static boolean anyFault(Level level, BlockPos pos) {
        return level instanceof ServerLevel server && IncidentManager.get(server).anyOpen(pos);
    }

    /** Reseating a bay's server resets its tripped supply. */
    public static void onBayChanged(Level level, BlockPos pos, int bay) {
        if (level instanceof ServerLevel server) {
            IncidentManager.get(server).resolve(server, IncidentType.PSU_TRIP, pos, bay);
        }
    }

    /** Changing the fan bay replaces a seized fan. */
    public static void onFanBayChanged(Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) {
            IncidentManager.get(server).resolve(server, IncidentType.FAN_SEIZURE, pos, -1);
        }
    }
}
