package com.example.datacenter.server;

/**
 * Where each part sits in a server item's 71-slot part list: slot 0 holds the
 * mainboard, then the PSU, CPU, GPU, RAM, storage and fan slots in that order.
 * The last four indices are spare.
 */
public final class ServerLayout {

    public static final int SLOT_COUNT = 71;
    public static final int PSU_SLOTS = 4;
    public static final int CPU_SLOTS = 2;
    public static final int GPU_SLOTS = 20;
    public static final int RAM_SLOTS = 24;
    public static final int STORAGE_SLOTS = 12;
    public static final int FAN_SLOTS = 4;

    private static final int PSU_START = 1;
    private static final int CPU_START = PSU_START + PSU_SLOTS;
    private static final int GPU_START = CPU_START + CPU_SLOTS;
    private static final int RAM_START = GPU_START + GPU_SLOTS;
    private static final int STORAGE_START = RAM_START + RAM_SLOTS;
    private static final int FAN_START = STORAGE_START + STORAGE_SLOTS;
    private static final int END = FAN_START + FAN_SLOTS;

    /** The kind of part a slot takes. */
    public enum Kind { BOARD, PSU, CPU, GPU, RAM, STORAGE, FAN, NONE }

    private ServerLayout() {}

    public static int psuSlot(int i) { return PSU_START + i; }
    public static int cpuSlot(int i) { return CPU_START + i; }
    public static int gpuSlot(int i) { return GPU_START + i; }
    public static int ramSlot(int i) { return RAM_START + i; }
    public static int storageSlot(int i) { return STORAGE_START + i; }
    public static int fanSlot(int i) { return FAN_START + i; }

    /** The kind of part {@code slot} takes; {@link Kind#NONE} for the spare and out-of-range slots. */
    public static Kind kindOf(int slot) {
        if (slot == 0) return Kind.BOARD;
        if (slot < PSU_START || slot >= END) return Kind.NONE;
        if (slot < CPU_START) return Kind.PSU;
        if (slot < GPU_START) return Kind.CPU;
        if (slot < RAM_START) return Kind.GPU;
        if (slot < STORAGE_START) return Kind.RAM;
        if (slot < FAN_START) return Kind.STORAGE;
        return Kind.FAN;
    }

    /** The slot's index among the slots of its kind (0 for the board). */
    public static int indexOf(int slot) {
        return switch (kindOf(slot)) {
            case PSU -> slot - PSU_START;
            case CPU -> slot - CPU_START;
            case GPU -> slot - GPU_START;
            case RAM -> slot - RAM_START;
            case STORAGE -> slot - STORAGE_START;
            case FAN -> slot - FAN_START;
            default -> 0;
        };
    }
}
