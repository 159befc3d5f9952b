// Stand-in for SkyWorlds' API: holds the providers and island listeners set on it and calls them.
package com.rhille.skyworlds.api;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.rhille.skyworlds.skyblock.IslandData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class SkyWorldsApi {
    private static ScoreProvider scoreProvider;
    private static SeasonClock seasonClock;
    private static BlockFreezer blockFreezer;
    private static final List<IslandListener> ISLAND_LISTENERS = new ArrayList<>();
    private static BlockPos spawnCentre = new BlockPos(0, 100, 0);

    private SkyWorldsApi() {
    }

    public static void setScoreProvider(ScoreProvider provider) {
        scoreProvider = provider;
    }

    public static void setSeasonClock(SeasonClock clock) {
        seasonClock = clock;
    }

    public static void setBlockFreezer(BlockFreezer freezer) {
        blockFreezer = freezer;
    }

    public static void addIslandListener(IslandListener listener) {
        ISLAND_LISTENERS.add(listener);
    }

    @Nullable
    public static ScoreProvider scoreProvider() {
        return scoreProvider;
    }

    @Nullable
    public static SeasonClock seasonClock() {
        return seasonClock;
    }

    @Nullable
    public static BlockFreezer blockFreezer() {
        return blockFreezer;
    }

    /** SkyWorlds shows season leaderboards whenever a mod reports scores for them. */
    public static boolean leaderboardsWanted(MinecraftServer server) {
        return scoreProvider != null;
    }

    public static BlockPos spawnCentre() {
        return spawnCentre;
    }

    /** Creates the player's island around {@code centre} and tells the listeners. */
    public static void createIsland(ServerPlayer player, BlockPos centre) {
        IslandData.get(player.server).put(player.getUUID(), centre);
        for (IslandListener listener : ISLAND_LISTENERS) {
            listener.islandCreated(player, centre);
        }
    }
}
