/*
 * Builds a rack with a Miner Sim node directly above it by using each block's item as a player
 * would. It fills the rack's five bays with starter servers, charges the rack with 100,000 energy,
 * and after 120 ticks expects the node to hold one of the listed ores. The output is read twice:
 * from the node's own slot 0 and through the item-handler capability at the node's position, so
 * both the inventory and the handler the block exposes are covered.
 */
package com.example.datacenter.minersim;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.ModBlocks;
import host.ExampleServer;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

/** A Miner Sim node fed by a powered rack's compute rolls raw ores into its output. */
class MinerSimTest {
    @Test
    void rollsLootFromNetworkCompute() {
        ExampleServer host = TestHost.start();
        ServerPlayer player = host.login("Sim");
        ServerLevel level = host.server().overworld();
        BlockPos rackPos = new BlockPos(6, 70, -6), simPos = rackPos.above();
        for (BlockPos pos : new BlockPos[] {rackPos, simPos}) {
            // The identity comparison works because the loop iterates over these same two BlockPos
            // objects.
            Item item = (pos == rackPos ? ModBlocks.RACK.get() : ModBlocks.MINER_SIM.get()).asItem();
            item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        }
        RackBlockEntity rack = (RackBlockEntity) level.getBlockEntity(rackPos);
        // Each of bays 0 to 4 gets an assembled starter server; false means the insert really
        // happens rather than being simulated.
        for (int bay = 0; bay < 5; bay++) rack.getInventory().insertItem(bay, StarterKit.assembledStarterServer(), false);
        // The energy goes in through the rack's capability on its top face, not into the node.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, rackPos, Direction.UP).receiveEnergy(100_000, false);
        SimNodeBlockEntity sim = (SimNodeBlockEntity) level.getBlockEntity(simPos);
        host.tick(120);
        Set<Item> ores = Set.of(Items.COAL, Items.RAW_COPPER, Items.RAW_IRON, Items.REDSTONE, Items.LAPIS_LAZULI,
                Items.RAW_GOLD, Items.EMERALD, Items.DIAMOND);
        assertTrue(ores.contains(sim.getItems().getStackInSlot(0).getItem()));
        // extractItem with simulate false really removes one item from slot 0 through the
        // capability.
        assertTrue(ores.contains(level.getCapability(Capabilities.ItemHandler.BLOCK, simPos, Direction.UP).extractItem(0, 1, false).getItem()));
        host.stop();
    }
}
