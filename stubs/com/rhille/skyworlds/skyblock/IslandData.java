// Stand-in for SkyWorlds' IslandData: maps island owners to their islands on one server.
package com.rhille.skyworlds.skyblock;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;

public class IslandData {
    /** Half the side of the square an island owns around its centre. */
    public static final int ISLAND_RADIUS = 128;

    public record Island(BlockPos centre) {
        public boolean contains(BlockPos pos) {
            return Math.abs(pos.getX() - centre.getX()) <= ISLAND_RADIUS && Math.abs(pos.getZ() - centre.getZ()) <= ISLAND_RADIUS;
        }
    }

    private static final Map<MinecraftServer, IslandData> BY_SERVER = new WeakHashMap<>();

    private final Map<UUID, Island> islands = new LinkedHashMap<>();

    public static IslandData get(MinecraftServer server) {
        return BY_SERVER.computeIfAbsent(server, s -> new IslandData());
    }

    public void put(UUID owner, BlockPos centre) {
        islands.put(owner, new Island(centre));
    }

    /** The owner and island whose area holds {@code pos}. */
    public Optional<Map.Entry<UUID, Island>> at(BlockPos pos) {
        return islands.entrySet().stream().filter(e -> e.getValue().contains(pos)).findFirst();
    }
}
