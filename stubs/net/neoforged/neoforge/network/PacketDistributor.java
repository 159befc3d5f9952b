// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToClient(player, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // This stub runs the server handler in the same process for a player taken from the
        // connection, where NeoForge sends the payload over the network.
        ServerPlayer player = Minecraft.getInstance().getConnection().serverPlayer();
        NetworkRegistry.sendToServer(player, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToServer(player, p);
    }
}
