/*
 * A field-less client-to-server request: the open_wallet id alone carries the meaning, so nothing
 * is serialized beyond the message type.
 */
package com.example.datacenter.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: open the wallet (a remote shop menu) wherever the player stands. */
public record OpenWalletPayload() implements CustomPacketPayload {

    public static final OpenWalletPayload INSTANCE = new OpenWalletPayload();

    public static final CustomPacketPayload.Type<OpenWalletPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "open_wallet"));

    /**
     * Encoding writes nothing and decoding always returns INSTANCE, so adding a component would
     * also need a real codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenWalletPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
