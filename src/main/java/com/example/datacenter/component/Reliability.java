package com.example.datacenter.component;

import java.util.Random;

import net.minecraft.world.item.ItemStack;

/**
 * The everyday wear and failure of a powered part. Both chances double for every
 * 10 K above 40 °C; they are rolled every tick, so they are tiny.
 */
public final class Reliability {

    /** What a roll did to the part. */
    public enum Outcome { NONE, WEAR, FAIL }

    private static final float REFERENCE_TEMP_C = 40.0f;
    /** Chance per tick at the reference temperature that the part takes one point of wear. */
    private static final double WEAR_CHANCE = 1.0e-4;
    /** Chance per tick at the reference temperature that the part fails outright. */
    private static final double FAIL_CHANCE = 1.0e-7;

    private Reliability() {}

    public static Outcome roll(ItemStack part, float tempC, Random random) {
        if (part.isEmpty() || ComponentCondition.isDefective(part)) return Outcome.NONE;
        double heat = Math.pow(2.0, (tempC - REFERENCE_TEMP_C) / 10.0);
        double r = random.nextDouble();
        if (r < FAIL_CHANCE * heat) return Outcome.FAIL;
        if (r < (FAIL_CHANCE + WEAR_CHANCE) * heat) return Outcome.WEAR;
        return Outcome.NONE;
    }
}
