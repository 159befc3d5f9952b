// Stand-in for NeoForge's NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.*;

public final class NetworkRegistry {
    record Channel<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean optional) {
    }

    private static final Map<ResourceLocation, Channel<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Channel<?>> TO_CLIENT = new HashMap<>();

    static void register(boolean toServer, Channel<?> channel) {
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(channel.type().id(), channel) != null) {
            throw new IllegalArgumentException("Payload " + channel.type().id() + " registered twice");
        }
    }

    public static Set<ResourceLocation> clientboundChannels() { return Set.copyOf(TO_CLIENT.keySet()); }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        if (!player.connection.hasChannel(payload.type())) throw new UnsupportedOperationException("Client cannot receive " + payload.type().id());
        deliver(TO_CLIENT, payload, player);
    }

    public static void sendToServer(ServerPlayer player, CustomPacketPayload payload) { deliver(TO_SERVER, payload, player); }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, Channel<?>> side, T payload, ServerPlayer player) {
        Channel<T> channel = (Channel<T>) side.get(payload.type().id());
        if (channel == null) throw new IllegalStateException("Payload " + payload.type().id() + " not registered for that side");
        RegistryAccess access = player.server.registryAccess();
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(access);
        channel.codec().encode(out, payload);
        // This stub makes a codec round trip and calls the handler directly, with no connection in
        // between.
        T received = channel.codec().decode(new RegistryFriendlyByteBuf(out.toByteArray(), access));
        channel.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return player; }
            // This stub runs the task at once on the calling thread, while NeoForge queues it for
            // the game's main thread and completes the future later.
            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
