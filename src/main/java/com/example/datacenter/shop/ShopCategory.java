package com.example.datacenter.shop;

/** The shop's tabs. */
public enum ShopCategory {
    MACHINES,
    SERVERS,
    MAINBOARDS,
    CPUS,
    PSUS,
    GPUS,
    RAM,
    STORAGE,
    FANS,
    MINERS,
    SUPPLIES,
    CABLES,
    /** Ready-built servers; a line-up is on sale until the next one comes out. */
    PREBUILT,
    /** Second-hand copies of hardware, listed a year after release. */
    USED;

    /**
     * Vendor tabs stock other mods' items: hidden when those are missing, never sold back
     * and never bought by technicians. None of the tabs above is one.
     */
    public boolean isVendor() {
        return false;
    }
}
