// Stand-in for SkyWorlds' BlockFreezer.
package com.rhille.skyworlds.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockFreezer {
    enum Purpose { SPAWN_CAMPUS }

    int stage(ServerLevel level, BlockPos min, BlockPos max, Purpose purpose);
    boolean ticksWhileFrozen(BlockEntity blockEntity);
    boolean removeOnDisplay(Entity entity);
}
