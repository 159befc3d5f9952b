package com.example.datacenter.component;

import net.minecraft.world.item.Item;

/**
 * A CPU or GPU: its rate on each algorithm (hashes per second, Equihash in
 * solutions per second), its power draw in FE per tick (1 FE/t = 1 W), and the
 * stability bonus and memory-bandwidth multiplier it brings to a server.
 * Chia is scored on storage, so there is no Chia rate.
 */
public class ProcessorItem extends Item {

    private final boolean gpu;
    private final int powerDrawPerTick;
    private final float stabilityBonus;
    private final float memoryBandwidthMultiplier;
    private final long sha256;
    private final long ethash;
    private final long kHeavyHash;
    private final long randomX;
    private final long scrypt;
    private final long equihash;
    private final long kawPow;
    private final long autolykos;

    public ProcessorItem(Properties properties, boolean gpu, int powerDrawPerTick, float stabilityBonus,
                         float memoryBandwidthMultiplier, long sha256, long ethash, long kHeavyHash, long randomX,
                         long scrypt, long equihash, long kawPow, long autolykos) {
        super(properties);
        this.gpu = gpu;
        this.powerDrawPerTick = powerDrawPerTick;
        this.stabilityBonus = stabilityBonus;
        this.memoryBandwidthMultiplier = memoryBandwidthMultiplier;
        this.sha256 = sha256;
        this.ethash = ethash;
        this.kHeavyHash = kHeavyHash;
        this.randomX = randomX;
        this.scrypt = scrypt;
        this.equihash = equihash;
        this.kawPow = kawPow;
        this.autolykos = autolykos;
    }

    /** True for a graphics card, false for a CPU. */
    public boolean isGpu() { return gpu; }
    public int getPowerDrawPerTick() { return powerDrawPerTick; }
    public float getStabilityBonus() { return stabilityBonus; }
    public float getMemoryBandwidthMultiplier() { return memoryBandwidthMultiplier; }
    public long getHashesPerSecond() { return sha256; }
    public long getEthashHashesPerSecond() { return ethash; }
    public long getKHeavyHashHashesPerSecond() { return kHeavyHash; }
    public long getRandomXHashesPerSecond() { return randomX; }
    public long getScryptHashesPerSecond() { return scrypt; }
    public long getEquihashSolutionsPerSecond() { return equihash; }
    public long getKawPowHashesPerSecond() { return kawPow; }
    public long getAutolykosHashesPerSecond() { return autolykos; }
}
