// Stand-in for SkyWorlds' IslandListener.
package com.rhille.skyworlds.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface IslandListener {
    void islandCreated(ServerPlayer player, BlockPos centre);
}
