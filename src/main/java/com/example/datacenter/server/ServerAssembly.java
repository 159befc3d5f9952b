package com.example.datacenter.server;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;

import java.util.List;

import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Whether an assembled server can boot: its board needs a power supply, and its
 * GPUs need a working CPU to boot with.
 */
public final class ServerAssembly {

    private ServerAssembly() {}

    /** GPU slots that get power: the board's GPU slots (at most 20), none without a working CPU. */
    public static int poweredGpuSlots(ItemContainerContents contents, MainboardItem board) {
        for (int c = 0; c < Math.min(ServerLayout.CPU_SLOTS, board.getCpuSlots()); c++) {
            int slot = ServerLayout.cpuSlot(c);
            if (slot < contents.getSlots() && contents.getStackInSlot(slot).getItem() instanceof ProcessorItem
                    && !ComponentCondition.isDefective(contents.getStackInSlot(slot))) {
                return Math.min(ServerLayout.GPU_SLOTS, board.getGpuSlots());
            }
        }
        return 0;
    }

    /** True when at least one power supply feeds the board. */
    public static boolean hasBoardSupply(List<PsuItem> psus) {
        for (PsuItem psu : psus) {
            if (psu.getMaxPowerThroughput() > 0) return true;
        }
        return false;
    }
}
