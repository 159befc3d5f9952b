package com.example.datacenter.registry;

import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.WalletOwners;

import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Awards the mod's advancements ({@code data/datacenter/advancement/}) for what
 * happens at a machine.
 */
public final class ModAdvancements {

    private ModAdvancements() {}

    /**
     * Awards {@code datacenter:<path>} to every online player sharing the wallet of
     * the owner of the machine at {@code pos}; nobody gets it for an ownerless machine.
     */
    public static void awardAt(ServerLevel level, BlockPos pos, String path) {
        MinecraftServer server = level.getServer();
        AdvancementHolder advancement = server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("datacenter", path));
        UUID owner = OwnerMessages.ownerOf(level, pos);
        if (advancement == null || owner == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!owner.equals(WalletOwners.keyFor(server, player.getUUID()))) continue;
            AdvancementProgress progress = player.getAdvancements().getOrStartProgress(advancement);
            for (String criterion : progress.getRemainingCriteria()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }
}
