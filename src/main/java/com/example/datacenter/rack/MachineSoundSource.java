package com.example.datacenter.rack;

/** What a running machine sounds like, read on the client by {@code MachineSounds}. */
public interface MachineSoundSource {

    boolean soundRunning();

    boolean soundFaulted();

    float soundAirflowCfm();

    /** 0..1, how hard the machine is working. */
    float soundLoad();

    Kind soundKind();

    enum Kind {
        RACK,
        ASIC
    }
}
