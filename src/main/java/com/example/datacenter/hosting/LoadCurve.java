package com.example.datacenter.hosting;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import net.minecraft.world.level.Level;

/** Time-of-day demand: 1 + {@code swing} at fictional 18:00, 1 - {@code swing} at 06:00, 1 with the curve off. */
public final class LoadCurve {

    private LoadCurve() {}

    public static double factor(Level level, double swing) {
        double hour = (level.getDayTime() + 6_000L) * MiningEra.fictionalDaysPerMcDay() / 1_000.0;
        return Config.LOAD_CURVE_ENABLED.get() ? 1 + swing * Math.cos((hour - 18) * Math.PI / 12) : 1;
    }
}
