// Stand-in for SkyWorlds' API.
package com.rhille.skyworlds.api;

import java.util.*;

import com.rhille.skyworlds.skyblock.IslandData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class SkyWorldsApi {
    public static ScoreProvider scoreProvider;
    public static SeasonClock seasonClock;
    public static BlockFreezer blockFreezer;
    private static final List<IslandListener> LISTENERS = new ArrayList<>();

    public static void setScoreProvider(ScoreProvider provider) { scoreProvider = provider; }
    public static void setSeasonClock(SeasonClock clock) { seasonClock = clock; }
    public static void setBlockFreezer(BlockFreezer freezer) { blockFreezer = freezer; }
    public static void addIslandListener(IslandListener listener) { LISTENERS.add(listener); }
    public static boolean leaderboardsWanted(MinecraftServer server) { return scoreProvider != null; }
    public static BlockPos spawnCentre() { return new BlockPos(0, 100, 0); }

    public static void createIsland(ServerPlayer player, BlockPos centre) {
        IslandData.get(player.server).islands.put(player.getUUID(), centre);
        for (IslandListener listener : LISTENERS) listener.islandCreated(player, centre);
    }
}
