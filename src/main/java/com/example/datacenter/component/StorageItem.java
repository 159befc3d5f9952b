package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/** A drive, with its capacity in decimal gigabytes. */
public class StorageItem extends Item {

    private final double capacityGb;

    public StorageItem(Properties properties, double capacityGb) {
        super(properties);
        this.capacityGb = capacityGb;
    }

    public double getCapacityGb() { return capacityGb; }
}
