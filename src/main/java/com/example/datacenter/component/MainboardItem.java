package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/**
 * A mainboard: slot 0 of a server. It has a slot for every real connector, so
 * its slot counts decide how many parts of each kind the server can take.
 */
public class MainboardItem extends Item {

    private final int psuSlots;
    private final int cpuSlots;
    private final int gpuSlots;
    private final int ramSlots;
    private final int storageSlots;
    private final int fanSlots;

    public MainboardItem(Properties properties, int psuSlots, int cpuSlots, int gpuSlots,
                         int ramSlots, int storageSlots, int fanSlots) {
        super(properties);
        this.psuSlots = psuSlots;
        this.cpuSlots = cpuSlots;
        this.gpuSlots = gpuSlots;
        this.ramSlots = ramSlots;
        this.storageSlots = storageSlots;
        this.fanSlots = fanSlots;
    }

    public int getPsuSlots() { return psuSlots; }
    public int getCpuSlots() { return cpuSlots; }
    public int getGpuSlots() { return gpuSlots; }
    public int getRamSlots() { return ramSlots; }
    public int getStorageSlots() { return storageSlots; }
    public int getFanSlots() { return fanSlots; }
}
