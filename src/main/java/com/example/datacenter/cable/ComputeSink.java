package com.example.datacenter.cable;

/** A block entity that consumes compute from its cable network. */
public interface ComputeSink {

    /** How many even shares of the network's compute this device wants this tick; 0 = idle. */
    int activeDemandUnits();
}
