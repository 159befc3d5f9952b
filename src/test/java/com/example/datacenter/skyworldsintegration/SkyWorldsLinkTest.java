/*
 * Checks that the SkyWorlds API hooks (scoreProvider, seasonClock and blockFreezer) and the mod's
 * bridge answer from the mod's own state. That state covers leaderboard scores, the price-history
 * calendar, which machines are staged and kept ticking, and island ownership.
 */
package com.example.datacenter.skyworldsintegration;

import static com.rhille.skyworlds.api.SkyWorldsApi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModEntities;
import com.example.datacenter.wallet.*;
import com.rhille.skyworlds.api.BlockFreezer.Purpose;
import com.rhille.skyworlds.api.ScoreProvider.Score;
import host.ExampleServer;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The hooks SkyWorldsLink installs on the SkyWorlds API answer from the mod's state. */
class SkyWorldsLinkTest {
    private final ExampleServer host = TestHost.start();

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void hooksAnswerFromLeaderboardCalendarMachinesAndIslands() {
        ServerLevel level = host.server().overworld();
        UUID owner = UUID.randomUUID();
        // After one tick, the owner's 6000.0 shows up as a Score of 1.0 and 0.0.
        Leaderboard.compute(owner, 6000.0);
        host.tick(1);
        assertTrue(scoreProvider.scores(host.server()).contains(new Score(owner, 1.0, 0.0)));
        // The season ends at the day time of the last known price date. Seven ticks before it, 7
        // ticks are left; past it, the count stays at 0 and today stays on that date.
        long end = MiningEra.dayTimeFor(level, BitcoinPriceHistory.lastKnownDate());
        level.setDayTime(end - 7);
        assertEquals(7, seasonClock.ticksLeft(level));
        level.setDayTime(end + 5);
        assertEquals(0, seasonClock.ticksLeft(level));
        assertEquals(BitcoinPriceHistory.lastKnownDate(), seasonClock.today(level));
        assertTrue(seasonClock.running(level));
        // Turning the daylight rule off stops the clock.
        level.getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(false, host.server());
        assertFalse(seasonClock.running(level));

        // The staging box spans x 0 to 10, so in (x 3) is staged and out (x 12) is not. The staged
        // rig gets a starter server in slot 0 and keeps ticking while frozen.
        BlockPos in = new BlockPos(3, 64, 20), out = new BlockPos(12, 64, 20);
        level.setBlockAndUpdate(in, ModBlocks.MINING_RIG.get().defaultBlockState());
        level.setBlockAndUpdate(out, ModBlocks.MINING_RIG.get().defaultBlockState());
        MiningRigBlockEntity rig = (MiningRigBlockEntity) level.getBlockEntity(in);
        assertEquals(1, blockFreezer.stage(level, new BlockPos(0, 60, 0), new BlockPos(10, 70, 30), Purpose.SPAWN_CAMPUS));
        assertTrue(ItemStack.isSameItemSameComponents(StarterKit.assembledStarterServer(), rig.getInventory().getStackInSlot(0)));
        assertTrue(blockFreezer.ticksWhileFrozen(rig));
        assertFalse(blockFreezer.ticksWhileFrozen(level.getBlockEntity(out)));
        assertTrue(blockFreezer.removeOnDisplay(ModEntities.TECHNICIAN.get().create(level)));

        var ann = host.login("Ann");
        createIsland(ann, new BlockPos(1000, 100, 0));
        // An island created at x 1000 covers a point 100 blocks east and 120 blocks north of it,
        // but not a point 200 blocks east.
        assertEquals(ann.getUUID(), SkyWorldsBridge.islandOwnerAt(level, new BlockPos(1100, 64, -120)));
        assertNull(SkyWorldsBridge.islandOwnerAt(level, new BlockPos(1200, 64, 0)));
        // After Ann joins a team, the owner key at her island is still her own wallet key.
        host.server().getScoreboard().addPlayerToTeam("Ann", host.server().getScoreboard().addPlayerTeam("Red"));
        assertEquals(WalletOwners.keyFor(level, ann.getUUID()), OwnerMessages.ownerOf(level, new BlockPos(1100, 64, -120)));
    }
}
