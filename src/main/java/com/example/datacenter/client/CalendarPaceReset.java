package com.example.datacenter.client;

import com.example.datacenter.mining.MiningEra;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Drops the server's Calendar pace and start date when the player leaves a server, so they do
 * not carry over into the next world.
 */
@EventBusSubscriber(modid = "datacenter", value = Dist.CLIENT)
public final class CalendarPaceReset {

    private CalendarPaceReset() {
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        MiningEra.setServerPace(0);
        MiningEra.setServerStart(null);
    }
}
