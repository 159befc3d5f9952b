package com.example.datacenter.network;

import com.example.datacenter.mining.MiningEra;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server -> client: "the calendar advances THIS many fictional days per Minecraft day".
 * Sent on login and to everyone when the server's pace changes, like
 * {@link CalendarStartPayload}; the client applies it through {@link MiningEra#setServerPace}.
 */
public record CalendarPacePayload(int fictionalDaysPerMcDay) implements CustomPacketPayload {
    public static final Type<CalendarPacePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("datacenter", "calendar_pace"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CalendarPacePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,                      CalendarPacePayload::fictionalDaysPerMcDay,
                    CalendarPacePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** The last pace pushed, so we re-send only when it actually changes. */
    private static int lastSent;

    private static void send(ServerPlayer player, int pace) {
        if (player.connection.hasChannel(TYPE)) {
            PacketDistributor.sendToPlayer(player, new CalendarPacePayload(pace));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player, MiningEra.configuredFictionalDaysPerMcDay());
        }
    }

    /** Every second, re-send to all players when the configured pace has changed. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % 20 != 0) return;
        int pace = MiningEra.configuredFictionalDaysPerMcDay();
        if (lastSent == 0) { lastSent = pace; return; }
        if (pace == lastSent) return;
        lastSent = pace;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) send(p, pace);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        lastSent = 0;
    }
}
