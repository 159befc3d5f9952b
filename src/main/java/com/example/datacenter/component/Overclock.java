package com.example.datacenter.component;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

/**
 * The overclock dial: steps 0..10, each 5% more clock. Output grows with the
 * clock, power with its cube. A part runs safely up to 10% over, plus 5% for
 * every level of Efficiency on it; beyond that it may burn out, the more so the
 * further past its margin and the hotter it runs.
 */
public final class Overclock {

    public static final int MAX_STEP = 10;
    private static final float FRACTION_PER_STEP = 0.05f;
    private static final float SAFE_FRACTION = 0.10f;
    private static final float SAFE_FRACTION_PER_LEVEL = 0.05f;
    /** Burn chance per tick one step past the margin at 60 °C; doubles every 10 K. */
    private static final double BURN_CHANCE = 1.0e-5;

    private Overclock() {}

    public static int clampStep(int step) {
        return Math.max(0, Math.min(MAX_STEP, step));
    }

    public static float fraction(int step) {
        return clampStep(step) * FRACTION_PER_STEP;
    }

    public static float powerMultiplier(float fraction) {
        float clock = 1.0f + fraction;
        return clock * clock * clock;
    }

    public static float outputMultiplier(float fraction) {
        return 1.0f + fraction;
    }

    public static double burnChancePerTick(float fraction, int level, float tempC) {
        float excess = fraction - margin(level);
        if (excess <= 0) return 0.0;
        double steps = excess / FRACTION_PER_STEP;
        return BURN_CHANCE * steps * steps * Math.pow(2.0, (tempC - 60.0) / 10.0);
    }

    /** The part's overclock tolerance: its level of Efficiency. */
    public static int level(Level level, ItemStack part) {
        return level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                .getHolder(Enchantments.EFFICIENCY)
                .map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, part))
                .orElse(0);
    }

    /** True when a part of this tolerance never burns at this overclock. */
    public static boolean isSafe(float fraction, int level) {
        return fraction - margin(level) <= 0;
    }

    /** Overclock taken without risk; a small allowance absorbs float rounding. */
    private static float margin(int level) {
        return SAFE_FRACTION + SAFE_FRACTION_PER_LEVEL * level + 1.0e-4f;
    }
}
