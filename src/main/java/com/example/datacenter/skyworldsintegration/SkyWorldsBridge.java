package com.example.datacenter.skyworldsintegration;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

/**
 * Everything the mod needs from SkyWorlds, behind one {@code present()} check.
 *
 * <p>{@link SkyWorldsLink} talks to SkyWorlds' classes directly; it is only touched when SkyWorlds is
 * loaded, so the mod runs without it.
 */
public final class SkyWorldsBridge {

    private static Boolean loaded;

    private SkyWorldsBridge() {}

    /** Whether the SkyWorlds mod is loaded. Cached after the first check. */
    public static boolean present() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded("skyworlds");
        }
        return loaded;
    }

    /** Register the hooks with SkyWorlds, if it is loaded. */
    public static void register() {
        if (present()) {
            SkyWorldsLink.register();
        }
    }

    /** Whether SkyWorlds is loaded and wants leaderboards on this server. */
    public static boolean leaderboardsWanted(MinecraftServer server) {
        return present() && SkyWorldsLink.leaderboardsWanted(server);
    }

    /** SkyWorlds' spawn centre, or (0, 64, 0) when SkyWorlds is absent. */
    public static BlockPos spawnCentre() {
        return present() ? SkyWorldsLink.spawnCentre() : new BlockPos(0, 64, 0);
    }

    /**
     * The island owner at a position, or {@code null} when SkyWorlds isn't loaded or no island owner
     * is found there.
     */
    public static @Nullable UUID islandOwnerAt(ServerLevel level, BlockPos pos) {
        return present() ? SkyWorldsLink.islandOwnerAt(level, pos) : null;
    }
}
