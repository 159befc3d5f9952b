package com.example.datacenter.skyworldsintegration;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.StarterKit;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.rack.BladeActivityTracker;
import com.example.datacenter.rack.DemoCabinet;
import com.example.datacenter.staff.TechnicianEntity;
import com.rhille.skyworlds.api.BlockFreezer;
import com.rhille.skyworlds.api.ScoreProvider;
import com.rhille.skyworlds.api.SeasonClock;
import com.rhille.skyworlds.api.SkyWorldsApi;
import com.rhille.skyworlds.skyblock.IslandData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Direct calls into SkyWorlds' API. Only reached through {@link SkyWorldsBridge} when SkyWorlds is loaded.
 */
final class SkyWorldsLink {

    private SkyWorldsLink() {}

    static void register() {
        SkyWorldsApi.setScoreProvider(new ComputeScores());
        SkyWorldsApi.setSeasonClock(new HistoryClock());
        SkyWorldsApi.setBlockFreezer(new MachineFreezer());
        // A newly created island gets the starter kit.
        SkyWorldsApi.addIslandListener((player, centre) -> StarterKit.grantOnIslandCreated(player));
        DataCenterMod.LOGGER.info("SkyWorlds found - seasons run on the Bitcoin calendar and are won on Compute");
    }

    static boolean leaderboardsWanted(MinecraftServer server) {
        return SkyWorldsApi.leaderboardsWanted(server);
    }

    static BlockPos spawnCentre() {
        return SkyWorldsApi.spawnCentre();
    }

    static @Nullable UUID islandOwnerAt(ServerLevel level, BlockPos pos) {
        // Returns null when no island contains the position.
        return IslandData.get(level.getServer())
                .at(pos)
                .map(Map.Entry::getKey)
                .orElse(null);
    }

    /** Reports each leaderboard entry's compute per tick and USD per day as its season score. */
    private static final class ComputeScores implements ScoreProvider {
        @Override
        public List<Score> scores(MinecraftServer server) {
            List<Score> out = new ArrayList<>();
            for (Leaderboard.Entry e : Leaderboard.all()) {
                out.add(new Score(e.owner(), e.computePerTick(), e.usdPerDay()));
            }
            return out;
        }
    }

    /**
     * A season ends on the last date of the known Bitcoin price history. The countdown is measured in
     * game ticks, and the season runs only while the daylight cycle is on.
     */
    private static final class HistoryClock implements SeasonClock {
        @Override
        public long ticksLeft(ServerLevel level) {
            long endDayTime = MiningEra.dayTimeFor(level, BitcoinPriceHistory.lastKnownDate());
            // Clamps to zero once the world's day time passes the end date, so the countdown never
            // goes negative and stays at zero afterwards.
            return Math.max(0, endDayTime - level.getDayTime());
        }

        @Override
        public LocalDate today(ServerLevel level) {
            return MiningEra.currentDate(level);
        }

        @Override
        public LocalDate end(ServerLevel level) {
            return BitcoinPriceHistory.lastKnownDate();
        }

        @Override
        public boolean running(ServerLevel level) {
            // Reads the daylight-cycle game rule, so turning it off pauses the season along with
            // the clock.
            return level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT);
        }
    }

    /**
     * Stages every demo cabinet inside the given box, chunk by chunk: each one is switched into demo mode.
     * For the spawn campus, empty cabinet bays are first filled with an assembled starter server.
     * Demo cabinets keep ticking while frozen, and technicians are removed from the display.
     */
    private static final class MachineFreezer implements BlockFreezer {
        @Override
        public int stage(ServerLevel level, BlockPos min, BlockPos max, Purpose purpose) {
            int count = 0;
            // Iterates whole chunks by floor division of block coordinates, so x = -1 maps to
            // chunk -1 and x = 31 to chunk 1. This assumes min is no greater than max on each
            // axis; otherwise no chunk is visited and 0 is returned.
            for (int cx = SectionPos.blockToSectionCoord(min.getX());
                    cx <= SectionPos.blockToSectionCoord(max.getX()); cx++) {
                for (int cz = SectionPos.blockToSectionCoord(min.getZ());
                        cz <= SectionPos.blockToSectionCoord(max.getZ()); cz++) {
                    // The chunks reach past the box edges, so each block entity is filtered again
                    // by its own position.
                    for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                        // Bounds are inclusive on all three axes, including Y, which the chunk
                        // loop does not limit.
                        if (be instanceof DemoCabinet cabinet && inside(be.getBlockPos(), min, max)) {
                            if (purpose == Purpose.SPAWN_CAMPUS) {
                                ItemStackHandler bays = cabinet.getInventory();
                                // Only empty bays are filled, so anything already installed in a
                                // cabinet is kept.
                                for (int i = 0; i < bays.getSlots(); i++) {
                                    if (bays.getStackInSlot(i).isEmpty()) {
                                        bays.setStackInSlot(i, StarterKit.assembledStarterServer());
                                    }
                                }
                            }
                            cabinet.setDemo(true);
                            // Runs after the bays and demo flag change so the tracker sees the
                            // cabinet's final state.
                            BladeActivityTracker.sync(be);
                            // Counts every matching cabinet, including ones that were already in
                            // demo mode.
                            count++;
                        }
                    }
                }
            }
            return count;
        }

        @Override
        public boolean ticksWhileFrozen(BlockEntity blockEntity) {
            // Cabinets that are not in demo mode stay frozen like any other block entity.
            return blockEntity instanceof DemoCabinet cabinet && cabinet.isDemo();
        }

        @Override
        public boolean removeOnDisplay(Entity entity) {
            return entity instanceof TechnicianEntity;
        }

        private static boolean inside(BlockPos p, BlockPos min, BlockPos max) {
            return p.getX() >= min.getX() && p.getX() <= max.getX()
                    && p.getY() >= min.getY() && p.getY() <= max.getY()
                    && p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
        }
    }
}
