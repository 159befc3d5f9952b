package com.example.datacenter.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: the outcome of a shop deal, for the receipt overlay.
 *
 * @param kind   0 = bought, 1 = sold back
 * @param itemId raw registry id of the item
 * @param count  how many changed hands
 * @param cents  what was paid, in US cents
 */
public record ShopReceiptPayload(int kind, int itemId, int count, long cents) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShopReceiptPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "shop_receipt"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShopReceiptPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ShopReceiptPayload::kind,
                    ByteBufCodecs.VAR_INT, ShopReceiptPayload::itemId,
                    ByteBufCodecs.VAR_INT, ShopReceiptPayload::count,
                    ByteBufCodecs.VAR_LONG, ShopReceiptPayload::cents,
                    ShopReceiptPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
