package com.example.datacenter.asic;

import com.example.datacenter.mining.MiningAlgorithm;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/**
 * The figures of one ASIC or FPGA model, taken from the real machine it stands for. Power is in
 * FE per tick (1 FE/t = 1 W), airflow in CFM, water in mB per tick at rated load.
 *
 * @param hashrates rated hashes per second for every algorithm the silicon runs
 */
public record AsicSpec(String realModel, MiningAlgorithm algorithm, int powerDrawWatts, boolean liquidCooled,
                       float coolingCfm, int ratedFlowMb, Map<MiningAlgorithm, Long> hashrates) {

    /** Bitmain Antminer S9 (2016): 13.5 TH/s SHA-256 at 1,323 W, two 120 mm fans. */
    public static final AsicSpec MILLHASH_S9 = new AsicSpec("Antminer S9", MiningAlgorithm.SHA256, 1323, false,
            200f, 0, new EnumMap<>(Map.of(MiningAlgorithm.SHA256, 13_500_000_000_000L)));

    /** Icarus (2011): two Spartan-6 LX150 FPGAs, 380 MH/s SHA-256 at about 20 W, reflashable to scrypt. */
    public static final AsicSpec GATEFORGE_LC200 = new AsicSpec("Icarus FPGA", MiningAlgorithm.SHA256, 20, false,
            15f, 0, new EnumMap<>(Map.of(MiningAlgorithm.SHA256, 380_000_000L, MiningAlgorithm.SCRYPT, 60_000L)));

    /** Bitmain Antminer S19 Pro+ Hyd. (2022): 198 TH/s SHA-256 at 5,445 W, no fans, 8-10 L/min of water. */
    public static final AsicSpec MILLHASH_S19_PRO_HYD = new AsicSpec("Antminer S19 Pro+ Hyd.", MiningAlgorithm.SHA256, 5445, true,
            0f, 8, new EnumMap<>(Map.of(MiningAlgorithm.SHA256, 198_000_000_000_000L)));

    public Set<MiningAlgorithm> supportedAlgorithms() {
        return hashrates.keySet();
    }

    /** Rated hashrate on the algorithm; 0 when the silicon cannot run it. */
    public long hashesPerSecondFor(MiningAlgorithm algorithm) {
        return hashrates.getOrDefault(algorithm, 0L);
    }

    /** An FPGA: its board can be reflashed to another algorithm. */
    public boolean isProgrammable() {
        return hashrates.size() > 1;
    }
}
