/*
 * Places ASIC machines by item use or by setting blocks, powers them through the block energy
 * capability and sets the game date with the date command. It then ticks the host and checks that
 * BTC lands in the owners' wallets. The second test pipes water into a hydro miner and follows its
 * liquid cooling as the water is removed, refilled and overridden by a crash cooldown. Each test
 * starts and stops its own host.
 */
package com.example.datacenter.asic;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;

/** A placed ASIC miner mines its spec's chain into its owner's wallet. */
class AsicMinerTest {
    @Test
    void minesBitcoinIntoTheOwnersWallet() {
        ExampleServer host = TestHost.start();
        ServerPlayer player = host.login("Asic");
        ServerLevel level = host.server().overworld();
        BlockPos pos = new BlockPos(-4, 70, 2);
        // Placing through the item's useOn follows the normal placement path, so the player is
        // recorded as the miner's owner. The block lands at pos itself, where the block entity is
        // then read.
        ModBlocks.MILLHASH_S9.get().asItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        AsicMinerBlockEntity miner = (AsicMinerBlockEntity) level.getBlockEntity(pos);
        // Feeds 5,000 FE into the miner's energy capability through its top face.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(5_000, false);
        ServerPlayer other = host.login("Shelf");
        BlockPos at = pos.offset(4, 0, 0);
        // A block set directly has no placer, so the shelf's owner is set by hand to a second
        // player, whose wallet the last assertion checks.
        level.setBlockAndUpdate(at, ModBlocks.ASIC_SHELF_2.get().defaultBlockState());
        AsicShelfBlockEntity shelf = (AsicShelfBlockEntity) level.getBlockEntity(at);
        shelf.getOwner().set(other);
        ItemStack hydro = new ItemStack(ModBlocks.MILLHASH_S19_PRO_HYD.get());
        // The two-slot shelf refuses the hydro miner both through accepts and through useItemOn,
        // which returns SKIP_DEFAULT_BLOCK_INTERACTION even with a null hit result.
        assertFalse(shelf.accepts(hydro));
        assertEquals(ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION, ModBlocks.ASIC_SHELF_2.get().useItemOn(hydro, null, level, at, other, InteractionHand.MAIN_HAND, null));
        // An LC200 is loaded through standIn instead of the refused hydro unit, giving the shelf
        // something to mine with.
        shelf.standIn(new ItemStack(ModBlocks.GATEFORGE_LC200.get()));
        level.getCapability(Capabilities.EnergyStorage.BLOCK, at, Direction.UP).receiveEnergy(5_000, false);
        // The date is set before any tick. Three ticks are then enough for both the miner and the
        // shelf to credit BTC.
        host.run(player, "datacenter date 2010-12-15");
        host.tick(3);
        // The miner pays into the wallet under its owner's key, which is the team wallet when the
        // owner is in a team. The shelf's earnings are read from Wallet.of for its owner.
        assertTrue(Wallet.get(level, miner.getOwner().key(level)).units(CoinMarket.BTC) > 0);
        assertTrue(Wallet.of(other).units(CoinMarket.BTC) > 0);
        host.stop();
    }

    @Test
    void hydroMinerHeatsPipedWaterUntilItRunsOut() {
        ExampleServer host = TestHost.start();
        ServerPlayer player = host.login("Asic");
        ServerLevel level = host.server().overworld();
        BlockPos pos = new BlockPos(-4, 70, 2);
        ModBlocks.MILLHASH_S19_PRO_HYD.get().asItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        AsicMinerBlockEntity miner = (AsicMinerBlockEntity) level.getBlockEntity(pos);
        // The same top-face side is used for filling and, later, for draining.
        var water = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.UP);
        water.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE);
        host.run(player, "datacenter date 2022-08-01");
        // Before each of the 120 ticks the buffer is topped up with 5,445 FE, so power is never
        // what stops the miner.
        for (int i = 0; i < 120; i++) {
            miner.getEnergyStorage().receiveEnergy(5445, false);
            host.tick(1);
        }
        assertTrue(Wallet.get(level, miner.getOwner().key(level)).units(CoinMarket.BTC) > 0);
        // Draining up to 1,000 mB returns all 100 mB still held. With the tank empty, the miner
        // then reports no liquid cooling.
        assertEquals(100, water.drain(1000, IFluidHandler.FluidAction.EXECUTE).getAmount());
        assertFalse(miner.getThermal().hasLiquidCooling());
        // After a refill and one tick, a crash cooldown keeps liquid cooling off even though water
        // is present.
        water.fill(new FluidStack(Fluids.WATER, 100), IFluidHandler.FluidAction.EXECUTE);
        host.tick(1);
        miner.getThermal().startCrashCooldown();
        host.tick(1);
        assertFalse(miner.getThermal().hasLiquidCooling());
        host.stop();
    }
}
