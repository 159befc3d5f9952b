/*
 * An empty client-to-server message: receiving one of this type is the whole request, so it
 * carries no data and every decoded message is the shared INSTANCE.
 */
package com.example.datacenter.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: the shop's REORDER button, opening the reorder menu for the open shop. */
public record OpenReorderMenuPayload() implements CustomPacketPayload {

    public static final OpenReorderMenuPayload INSTANCE = new OpenReorderMenuPayload();

    public static final CustomPacketPayload.Type<OpenReorderMenuPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "open_reorder_menu"));

    /**
     * StreamCodec.unit writes no bytes and decodes straight to INSTANCE, which equals any other
     * instance because the record has no components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenReorderMenuPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
