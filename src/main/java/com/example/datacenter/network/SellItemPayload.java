/*
 * Carries one player-inventory slot index from client to server; the single component is both what
 * the codec writes and what the constructor rebuilds on arrival.
 */
package com.example.datacenter.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: sell one item from player-inventory slot {@code slot} back to the shop.
 */
public record SellItemPayload(int slot) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SellItemPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "sell_item"));

    /**
     * VAR_INT sends small values compactly, so slot numbers from 0 to 127 take a single byte on
     * the wire.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SellItemPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SellItemPayload::slot,
                    SellItemPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
