package com.example.datacenter.synthesizer;

/** Synthesizer models: how many jobs each runs at once. */
public enum SynthesizerTier {
    BASIC(1),
    ADVANCED(3);

    private final int jobSlots;

    SynthesizerTier(int jobSlots) {
        this.jobSlots = jobSlots;
    }

    public int getJobSlots() {
        return jobSlots;
    }
}
