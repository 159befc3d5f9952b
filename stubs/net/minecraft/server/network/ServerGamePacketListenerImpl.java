// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, knowing the payload channels its client has.
package net.minecraft.server.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final Set<ResourceLocation> channels = ConcurrentHashMap.newKeySet();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) { this.player = player; }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return hasChannel(type.id()); }

    public boolean hasChannel(ResourceLocation id) { return channels.contains(id); }

    /**
     * send does nothing in this stub, while Minecraft's listener sends the packet over the
     * player's connection.
     */
    public void send(Packet<?> packet) {}
}
