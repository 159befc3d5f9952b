package com.example.datacenter.rack;

import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A machine whose bays each hold one server. Technicians replace parts,
 * swap boards, rack servers and set the overclock dial through it.
 */
public interface BladeCabinet {

    /** The bays: slot i is bay i, holding one server item. */
    ItemStackHandler getInventory();

    int getBayCount();

    /** Bit i set while bay i runs. */
    int getActiveBayMask();

    /** Whether the fault LED is lit. */
    boolean isFaulted();

    int getOverclockStep();

    void setOverclockStep(int step);
}
