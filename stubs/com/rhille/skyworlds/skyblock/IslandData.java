// Stand-in for SkyWorlds' IslandData.
package com.rhille.skyworlds.skyblock;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public class IslandData {
    private static final Map<MinecraftServer, IslandData> BY_SERVER = new WeakHashMap<>();
    public final Map<UUID, BlockPos> islands = new LinkedHashMap<>();

    public static IslandData get(MinecraftServer server) { return BY_SERVER.computeIfAbsent(server, s -> new IslandData()); }

    public Optional<Map.Entry<UUID, BlockPos>> at(BlockPos pos) {
        return islands.entrySet().stream()
                .filter(e -> Math.abs(pos.getX() - e.getValue().getX()) <= 128 && Math.abs(pos.getZ() - e.getValue().getZ()) <= 128).findFirst();
    }
}
