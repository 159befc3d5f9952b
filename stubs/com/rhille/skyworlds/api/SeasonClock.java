// Stand-in for SkyWorlds' SeasonClock.
package com.rhille.skyworlds.api;

import java.time.LocalDate;

import net.minecraft.server.level.ServerLevel;

public interface SeasonClock {
    long ticksLeft(ServerLevel level);
    LocalDate today(ServerLevel level);
    LocalDate end(ServerLevel level);
    boolean running(ServerLevel level);
}
