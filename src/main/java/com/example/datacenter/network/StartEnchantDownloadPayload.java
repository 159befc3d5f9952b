/*
 * Carries a request from the client to the server to start, or with a level of 0 or less to
 * cancel, an enchantment download at a block position. TYPE identifies the payload, and
 * STREAM_CODEC writes the three fields in the order pos, enchantment id, level and reads them back
 * through the record's canonical constructor.
 */
package com.example.datacenter.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Client → server: start downloading {@code enchantmentId} at {@code level} on the
 * enchant downloader at {@code pos}; a level of 0 or less cancels the running job.
 */
public record StartEnchantDownloadPayload(BlockPos pos, ResourceLocation enchantmentId, int level)
        implements CustomPacketPayload {

    /**
     * type() returns this single shared instance, so every payload of this record reports the same
     * identifier.
     */
    public static final CustomPacketPayload.Type<StartEnchantDownloadPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("datacenter", "start_enchant_download"));

    /**
     * The field order here is the wire order, so both ends must use this codec; the level is a
     * VarInt, so a level of 5 takes one byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StartEnchantDownloadPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, StartEnchantDownloadPayload::pos,
                    ResourceLocation.STREAM_CODEC, StartEnchantDownloadPayload::enchantmentId,
                    ByteBufCodecs.VAR_INT, StartEnchantDownloadPayload::level,
                    StartEnchantDownloadPayload::new);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
