package com.example.datacenter.rack;

import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A cabinet that can be put on show: it keeps its parts but never runs or draws power. */
public interface DemoCabinet {

    boolean isDemo();

    void setDemo(boolean demo);

    ItemStackHandler getInventory();

    /** Bit i set when bay i holds something. */
    static int occupiedMask(IItemHandler bays) {
        int mask = 0;
        for (int i = 0; i < bays.getSlots(); i++) {
            if (!bays.getStackInSlot(i).isEmpty()) mask |= 1 << i;
        }
        return mask;
    }
}
