package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/**
 * A memory module: how much it lowers the thermal crash chance, and the compute
 * multiplier (at least 1) it gives its server.
 */
public class RamItem extends Item {

    private final float crashChanceReduction;
    private final float computeMultiplier;

    public RamItem(Properties properties, float crashChanceReduction, float computeMultiplier) {
        super(properties);
        this.crashChanceReduction = crashChanceReduction;
        this.computeMultiplier = computeMultiplier;
    }

    public float getCrashChanceReduction() { return crashChanceReduction; }
    public float getComputeMultiplier() { return computeMultiplier; }
}
