/*
 * Sends a block position, a job index and a raw item registry id from client to server in one
 * message, written and read back in declaration order.
 */
package com.example.datacenter.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: set job {@code job} of the synthesizer at {@code pos} to make
 * the item with raw registry id {@code itemId}.
 */
public record SetSynthesizerTargetPayload(BlockPos pos, int job, int itemId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SetSynthesizerTargetPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "set_synthesizer_target"));

    /**
     * The order of these pairs is the wire format: the position goes through BlockPos's own codec,
     * then job and item id as VAR_INTs, and both sides must read them in this same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SetSynthesizerTargetPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SetSynthesizerTargetPayload::pos,
                    ByteBufCodecs.VAR_INT, SetSynthesizerTargetPayload::job,
                    ByteBufCodecs.VAR_INT, SetSynthesizerTargetPayload::itemId,
                    SetSynthesizerTargetPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
