// Stand-in for SkyWorlds' ScoreProvider: reports each player's season score.
package com.rhille.skyworlds.api;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public interface ScoreProvider {
    record Score(UUID owner, double compute, double usdPerDay) {
    }

    List<Score> scores(MinecraftServer server);
}
