package com.example.datacenter;

import host.ExampleServer;

import java.util.Set;

/**
 * The stand-in host every test runs on. The mod loads once a JVM, so all tests share one
 * set of optional mods and the client half; each {@link #start()} is a fresh server.
 */
public final class TestHost {
    /**
     * Every test shares these, since the mod loads once per JVM with these optional mods present.
     */
    public static final Set<String> MODS = Set.of("ponder", "skyworlds", "tycooncalendar");

    private TestHost() {}

    public static ExampleServer start() {
        return ExampleServer.start(true, MODS);
    }
}
