package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/**
 * A power supply: the most it delivers in FE per tick (its rated watts) and its
 * efficiency, 0..1.
 */
public class PsuItem extends Item {

    private final int maxPowerThroughput;
    private final float efficiency;

    public PsuItem(Properties properties, int maxPowerThroughput, float efficiency) {
        super(properties);
        this.maxPowerThroughput = maxPowerThroughput;
        this.efficiency = efficiency;
    }

    public int getMaxPowerThroughput() { return maxPowerThroughput; }
    public float getEfficiency() { return efficiency; }
}
