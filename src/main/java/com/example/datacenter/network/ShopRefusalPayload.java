package com.example.datacenter.network;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server → client: why the shop refused a purchase. Optional, so clients without
 * the channel get the reason as a chat line instead.
 */
public record ShopRefusalPayload(String reason) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShopRefusalPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "shop_refusal"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShopRefusalPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ShopRefusalPayload::reason,
                    ShopRefusalPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /** Tell {@code player} why, on the overlay if their client has it, else in chat. */
    public static void send(ServerPlayer player, String reason) {
        if (player.connection.hasChannel(TYPE)) {
            PacketDistributor.sendToPlayer(player, new ShopRefusalPayload(reason));
        } else {
            player.sendSystemMessage(Component.literal(reason).withStyle(ChatFormatting.RED));
        }
    }
}
