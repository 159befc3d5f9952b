package com.example.datacenter.rack;

/** A machine that reports how much power it asked for. */
public interface PowerDemandSource {

    /** FE per tick demanded on the last tick. */
    int getLastPowerDemand();
}
