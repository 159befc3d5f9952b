package com.example.datacenter.network;

import com.example.datacenter.calendarintegration.CalendarBridge;
import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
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
 * Server -> client: "the shared calendar starts on THIS day". The server's start date
 * can differ from the default, and a client that isn't told would show the wrong date.
 *
 * <p>So the server pushes it: each player gets it on login, and when the start date
 * changes mid-session while a {@link CalendarBridge} is present, every online player
 * is re-sent. The client applies it through {@link MiningEra#setServerStart}.
 *
 * <p>The date is sent as an epoch day (one long) rather than a date string, so it is
 * immune to any date-format/locale difference between client and server.
 */
public record CalendarStartPayload(long startEpochDay) implements CustomPacketPayload {
    public static final Type<CalendarStartPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("datacenter", "calendar_start"));

    public static final StreamCodec<RegistryFriendlyByteBuf, CalendarStartPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_LONG,                     CalendarStartPayload::startEpochDay,
                    CalendarStartPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /** The last date pushed, so we re-send only when it actually changes. */
    private static LocalDate lastSent;

    /** Send the calendar start to one player, only if their client has the channel. */
    private static void send(ServerPlayer player, LocalDate start) {
        if (player.connection.hasChannel(TYPE)) {
            PacketDistributor.sendToPlayer(player, new CalendarStartPayload(start.toEpochDay()));
        }
    }

    /** On login: give the player the start date, and warn them in chat if their client
     *  can't receive it while the world's start differs from the default. */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        LocalDate start = MiningEra.startDate(player.serverLevel());
        send(player, start);
        // A client without the channel keeps the default start date and shows the wrong day.
        if (!player.connection.hasChannel(TYPE) && !start.equals(MiningEra.START_DATE)) {
            player.sendSystemMessage(Component.literal(
                    "This world's calendar starts on " + start + ". Your Data Center is too old "
                            + "to know that and shows the wrong date - please update it."
            ).withStyle(ChatFormatting.GOLD));
        }
    }

    /** Every second, re-send to all players when the calendar start has shifted. Only
     *  runs while the calendar bridge is present. */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % 20 != 0) return;
        if (!CalendarBridge.present()) return;
        LocalDate start = MiningEra.startDate(server.overworld());
        if (lastSent == null) { lastSent = start; return; }
        if (start.equals(lastSent)) return;
        lastSent = start;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) send(p, start);
    }

    /** Forget the last-sent date when a server stops, so the next world starts fresh. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        lastSent = null;
    }
}
