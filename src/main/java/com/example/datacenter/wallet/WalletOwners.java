package com.example.datacenter.wallet;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Maps players to wallet keys. Members of one scoreboard team share one wallet and show
 * the team's name; a player in no team is their own key.
 */
public final class WalletOwners {
    private WalletOwners() {}

    public static UUID keyFor(MinecraftServer server, UUID playerId) {
        PlayerTeam team = teamOf(server, playerId);
        return team == null ? playerId : teamKey(team);
    }

    public static UUID keyFor(ServerLevel level, UUID playerId) {
        return keyFor(level.getServer(), playerId);
    }

    /** The team's display name if {@code ownerKey} is a team wallet, else null. */
    @Nullable
    public static Component teamName(MinecraftServer server, UUID ownerKey) {
        for (PlayerTeam team : server.getScoreboard().getPlayerTeams()) {
            if (teamKey(team).equals(ownerKey)) {
                return team.getDisplayName();
            }
        }
        return null;
    }

    private static UUID teamKey(PlayerTeam team) {
        return UUID.nameUUIDFromBytes(("datacenter:team:" + team.getName()).getBytes(StandardCharsets.UTF_8));
    }

    @Nullable
    private static PlayerTeam teamOf(MinecraftServer server, @Nullable UUID playerId) {
        if (playerId == null) return null;
        String name = null;
        ServerPlayer online = server.getPlayerList().getPlayer(playerId);
        if (online != null) {
            name = online.getScoreboardName();
        } else if (server.getProfileCache() != null) {
            name = server.getProfileCache().get(playerId).map(GameProfile::getName).orElse(null);
        }
        return name == null ? null : server.getScoreboard().getPlayersTeam(name);
    }
}
