package com.example.datacenter.ae2integration;

import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/** Screens of the AE2 integration; it has no menus of its own yet, so there is nothing to bind. */
public final class Ae2ClientIntegration {

    private Ae2ClientIntegration() {}

    public static void registerScreens(RegisterMenuScreensEvent event) {
    }
}
