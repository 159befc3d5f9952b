// Stand-in for SkyWorlds' ScoreProvider.
package com.rhille.skyworlds.api;

import java.util.*;

import net.minecraft.server.MinecraftServer;

public interface ScoreProvider {
    record Score(UUID owner, double compute, double usdPerDay) {
    }

    List<Score> scores(MinecraftServer server);
}
