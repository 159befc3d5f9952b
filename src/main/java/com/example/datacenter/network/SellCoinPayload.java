package com.example.datacenter.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: sell coin {@code coin} for up to {@code usdCentsTarget}
 * cents of fiat.
 *
 * @param coin           wallet coin index, one of the {@code COIN_*} constants.
 * @param usdCentsTarget requested proceeds in cents.
 */
public record SellCoinPayload(int coin, long usdCentsTarget) implements CustomPacketPayload {

    /** Index of each wallet coin. */
    public static final int COIN_BTC = 0;
    public static final int COIN_ETH = 1;
    public static final int COIN_KAS = 2;
    public static final int COIN_XCH = 3;
    public static final int COIN_XMR = 4;
    public static final int COIN_LTC = 5;
    public static final int COIN_DOGE = 6;
    public static final int COIN_ETC = 7;
    public static final int COIN_ZEC = 8;
    public static final int COIN_BCH = 9;

    public static final CustomPacketPayload.Type<SellCoinPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "sell_coin"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SellCoinPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, SellCoinPayload::coin,
                    ByteBufCodecs.VAR_LONG, SellCoinPayload::usdCentsTarget,
                    SellCoinPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
