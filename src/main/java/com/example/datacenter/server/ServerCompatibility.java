/*
 * Decides whether a part stack fits a given slot of a board and whether one part is at least as
 * good as another of its kind. isValidFor turns a flat slot number into a kind and an index
 * through ServerLayout, then checks both the item's class and that the board offers that many
 * slots of the kind. atLeastAsGood compares two stacks figure by figure, only when both items are
 * the same part class. Both methods hold no state.
 */
package com.example.datacenter.server;

import com.example.datacenter.component.FanItem;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.component.RamItem;
import com.example.datacenter.component.StorageItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Which part fits which slot of a board, and which of two parts of the same kind
 * is the better one.
 */
public final class ServerCompatibility {

    private ServerCompatibility() {}

    /** True when {@code part} is the right kind for {@code role} and the board has that slot. */
    public static boolean isValidFor(MainboardItem board, int role, ItemStack part) {
        // role is a flat slot number of ServerLayout; spare or out-of-range slots come back as
        // NONE and are rejected.
        ServerLayout.Kind kind = ServerLayout.kindOf(role);
        // Index within the kind, e.g. slot 6 is CPU index 1 (CPUs start at 5), so a board with one
        // CPU slot rejects it because 1 < 1 fails.
        int index = ServerLayout.indexOf(role);
        return switch (kind) {
            // The board slot takes any mainboard, whatever the board argument offers.
            case BOARD -> part.getItem() instanceof MainboardItem;
            case PSU -> index < board.getPsuSlots() && part.getItem() instanceof PsuItem;
            // CPUs and GPUs share ProcessorItem and are told apart only by isGpu.
            case CPU -> index < board.getCpuSlots() && part.getItem() instanceof ProcessorItem p && !p.isGpu();
            case GPU -> index < board.getGpuSlots() && part.getItem() instanceof ProcessorItem p && p.isGpu();
            case RAM -> index < board.getRamSlots() && part.getItem() instanceof RamItem;
            case STORAGE -> index < board.getStorageSlots() && part.getItem() instanceof StorageItem;
            case FAN -> index < board.getFanSlots() && part.getItem() instanceof FanItem;
            case NONE -> false;
        };
    }

    /**
     * True when {@code other} is at least as good as {@code reference} in every figure;
     * parts of different kinds are never comparable.
     */
    public static boolean atLeastAsGood(ItemStack reference, ItemStack other) {
        Item a = reference.getItem();
        Item b = other.getItem();
        if (a instanceof ProcessorItem p && b instanceof ProcessorItem q) {
            // Every figure must be no worse, so a part faster in one algorithm and slower in
            // another is false in both directions; two equal parts give true.
            return p.isGpu() == q.isGpu()
                    && q.getHashesPerSecond() >= p.getHashesPerSecond()
                    && q.getEthashHashesPerSecond() >= p.getEthashHashesPerSecond()
                    && q.getKHeavyHashHashesPerSecond() >= p.getKHeavyHashHashesPerSecond()
                    && q.getRandomXHashesPerSecond() >= p.getRandomXHashesPerSecond()
                    && q.getScryptHashesPerSecond() >= p.getScryptHashesPerSecond()
                    && q.getEquihashSolutionsPerSecond() >= p.getEquihashSolutionsPerSecond()
                    && q.getKawPowHashesPerSecond() >= p.getKawPowHashesPerSecond()
                    && q.getAutolykosHashesPerSecond() >= p.getAutolykosHashesPerSecond();
        }
        if (a instanceof PsuItem p && b instanceof PsuItem q) {
            // Both throughput and efficiency must be no worse.
            return q.getMaxPowerThroughput() >= p.getMaxPowerThroughput() && q.getEfficiency() >= p.getEfficiency();
        }
        if (a instanceof RamItem p && b instanceof RamItem q) {
            return q.getCrashChanceReduction() >= p.getCrashChanceReduction()
                    && q.getComputeMultiplier() >= p.getComputeMultiplier();
        }
        if (a instanceof StorageItem p && b instanceof StorageItem q) {
            return q.getCapacityGb() >= p.getCapacityGb();
        }
        if (a instanceof FanItem p && b instanceof FanItem q) {
            return q.getAirflowCfm() >= p.getAirflowCfm();
        }
        if (a instanceof MainboardItem p && b instanceof MainboardItem q) {
            return q.getPsuSlots() >= p.getPsuSlots() && q.getCpuSlots() >= p.getCpuSlots()
                    && q.getGpuSlots() >= p.getGpuSlots() && q.getRamSlots() >= p.getRamSlots()
                    && q.getStorageSlots() >= p.getStorageSlots() && q.getFanSlots() >= p.getFanSlots();
        }
        // Mismatched kinds, or items of no listed part class.
        return false;
    }
}
