package com.example.datacenter.mining;

/**
 * The algorithm a mining rig is running, with a display label naming the
 * algorithm and its coin.
 */
public enum MiningAlgorithm {
    SHA256("SHA-256 (BTC)"),
    ETHASH("Ethash (ETH)"),
    KHEAVYHASH("kHeavyHash (KAS)"),
    CHIA("Proof-of-Space (XCH)"),
    RANDOMX("RandomX (XMR)"),
    SCRYPT("Scrypt (LTC)"),
    EQUIHASH("Equihash (ZEC)"),
    KAWPOW("KawPow (RVN)"),
    AUTOLYKOS("Autolykos (ERG)");

    private final String label;

    MiningAlgorithm(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The next algorithm in declaration order, wrapping back to the first. */
    public MiningAlgorithm next() {
        MiningAlgorithm[] all = values();
        return all[(ordinal() + 1) % all.length];
    }
}
