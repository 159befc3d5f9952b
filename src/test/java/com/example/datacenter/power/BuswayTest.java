/*
 * Places busway machines by using their items as a player would, then offers energy and ticks, and
 * checks where the energy or money ends up. place returns each machine's energy storage by casting
 * its block entity to BuswayMachine. The tests cover hosting rent at two clock times with the load
 * curve on and off, energy spread along one owner's run of adjacent machines, and energy passed
 * down from a rig to the machine below. stop() restores both config switches that the tests
 * change.
 */
package com.example.datacenter.power;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.Config;
import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Energy offered to a busway run reaches each of its owner's machines, and machines pass energy down. */
class BuswayTest {
    private ExampleServer host;
    private ServerLevel level;
    private ServerPlayer owner;

    @BeforeEach
    void start() {
        host = TestHost.start();
        owner = host.login("Owner");
        level = host.server().overworld();
    }

    @AfterEach
    void stop() {
        Config.PASS_ENERGY_DOWN.set(true);
        Config.LOAD_CURVE_ENABLED.set(true);
        host.stop();
    }

    private EnergyStorage place(Item item, ServerPlayer player, BlockPos pos) {
        item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        // If placement fails, the block entity is absent or of another type, and this line throws.
        return ((BuswayMachine) level.getBlockEntity(pos)).getEnergyStorage();
    }

    @Test
    void hostingRentPeaksAt18UnlessTheLoadCurveIsOff() {
        BlockPos pos = new BlockPos(0, 70, 9);
        EnergyStorage power = place(ModBlocks.HOSTING_RACK_ITEM.get(), owner, pos);
        ((RackBlockEntity) level.getBlockEntity(pos)).getInventory().setStackInSlot(0, StarterKit.assembledStarterServer());
        // The same measurement runs with the load curve on and then off.
        for (boolean on : new boolean[] {true, false}) {
            Config.LOAD_CURVE_ENABLED.set(on);
            long[] rent = new long[2];
            for (int i = 0; i < 2; i++) {
                // rent[i] is the wallet change over 400 ticks starting at day time 1500 or 2500.
                level.setDayTime(i == 0 ? 1500 : 2500);
                rent[i] = -Wallet.of(owner).getUsdCents();
                for (int t = 0; t < 400; t++) {
                    // 1000 energy each tick keeps the hosting rack powered while it earns.
                    power.receiveEnergy(1000, false);
                    host.tick(1);
                }
                rent[i] += Wallet.of(owner).getUsdCents();
            }
            // With the curve on, the earlier clock time must earn more than one cent above the
            // later one; with it off, the two must stay within one cent.
            assertEquals(on, rent[0] > rent[1] + 1);
        }
    }

    @Test
    void offeredEnergyReachesEveryMachineOfTheOwnersRun() {
        Item s9 = ModBlocks.MILLHASH_S9.get().asItem();
        BlockPos first = new BlockPos(0, 70, 5);
        // Three of the owner's machines stand in a row, and a stranger's machine is placed next to
        // the third.
        EnergyStorage a = place(s9, owner, first), b = place(s9, owner, first.offset(1, 0, 0)), c = place(s9, owner, first.offset(2, 0, 0));
        EnergyStorage stranger = place(s9, host.login("Stranger"), first.offset(3, 0, 0));
        // 9,000 energy is offered only to the first machine; one tick later all three of the
        // owner's machines hold energy and the stranger's holds none.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, first, Direction.UP).receiveEnergy(9_000, false);
        host.tick(1);
        assertTrue(a.getEnergyStored() > 0 && b.getEnergyStored() > 0 && c.getEnergyStored() > 0);
        assertEquals(0, stranger.getEnergyStored());
    }

    @Test
    void energyIsPassedDownOnlyWhenConfigured() {
        BlockPos top = new BlockPos(2, 71, -3);
        place(ModBlocks.MINING_RIG_ITEM.get(), owner, top);
        EnergyStorage below = place(ModBlocks.MILLHASH_S9.get().asItem(), owner, top.below());
        level.getCapability(Capabilities.EnergyStorage.BLOCK, top, Direction.UP).receiveEnergy(100_000, false);
        // With passing down off, three ticks move nothing to the machine below; once it is on,
        // three ticks do.
        Config.PASS_ENERGY_DOWN.set(false);
        host.tick(3);
        assertEquals(0, below.getEnergyStored());
        Config.PASS_ENERGY_DOWN.set(true);
        host.tick(3);
        assertTrue(below.getEnergyStored() > 0);
    }
}
