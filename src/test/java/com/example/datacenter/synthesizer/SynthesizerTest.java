/*
 * Builds a charged rack of servers and synthesizers aimed at a target item, ticks, and checks how
 * compute is shared, what gets crafted, the owner's leaderboard entry and which target requests
 * are ignored. rack is public and static so that TechnicianTest can build the same rack with its
 * own PSU. synthesizer opens the block's menu before sending the target payload.
 */
package com.example.datacenter.synthesizer;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.cable.*;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.network.SetSynthesizerTargetPayload;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.*;
import com.example.datacenter.server.ServerLayout;
import host.ExampleServer;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.*;

/** Synthesizers crafting their target on the compute of a powered rack. */
public class SynthesizerTest {
    private ExampleServer host;
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        host = TestHost.start();
        player = host.login("Synth");
        player.setPos(0, 1, 0);
        level = host.server().overworld();
    }

    @AfterEach
    void tearDown() {
        host.stop();
    }

    /**
     * Fills a server item's part list, SLOT_COUNT long, with a Vertex Core in slot 0, psu in the
     * first PSU slot and a CPU in the first CPU slot. It then racks the server in bay 0 and adds
     * two pushes of 80 000 energy.
     */
    public static RackBlockEntity rack(ServerLevel level, BlockPos pos, ItemStack psu) {
        level.setBlockAndUpdate(pos, ModBlocks.RACK.get().defaultBlockState());
        RackBlockEntity rack = (RackBlockEntity) level.getBlockEntity(pos);
        // Filled with EMPTY stacks, so every slot left unset is an empty stack rather than null.
        NonNullList<ItemStack> parts = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
        parts.set(0, new ItemStack(ModItems.VERTEX_CORE.get()));
        parts.set(ServerLayout.psuSlot(0), psu);
        parts.set(ServerLayout.cpuSlot(0), new ItemStack(ModItems.AMP_PISTON_ATHLON_64_3500PLUS.get()));
        ItemStack server = new ItemStack(ModItems.SERVER.get());
        server.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(parts));
        rack.getInventory().setStackInSlot(0, server);
        rack.getEnergyStorage().receiveEnergy(80_000, false);
        rack.getEnergyStorage().receiveEnergy(80_000, false);
        return rack;
    }

    private SynthesizerBlockEntity synthesizer(Block block, BlockPos pos, int job, Item target) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // The payload carries the job slot index and the target's numeric item registry id.
        PacketDistributor.sendToServer(new SetSynthesizerTargetPayload(pos, job, BuiltInRegistries.ITEM.getId(target)));
        return (SynthesizerBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void craftsTheTargetOnNetworkCompute() {
        RackBlockEntity rack = rack(level, BlockPos.ZERO, new ItemStack(ModItems.SEASTONE_BRONZE_550.get()));
        // Copies the server into bays 1 to 4, for five servers in all.
        for (int bay = 1; bay < 5; bay++) rack.getInventory().setStackInSlot(bay, rack.getInventory().getStackInSlot(0).copy());
        SynthesizerBlockEntity near = synthesizer(ModBlocks.SYNTHESIZER.get(), new BlockPos(1, 0, 0), 0, Items.COAL);
        // The YSTY cable at x -1 links the advanced synthesizer at x -2 to the rack at the origin,
        // while the basic synthesizer touches the rack at x 1.
        level.setBlockAndUpdate(new BlockPos(-1, 0, 0), ModBlocks.CABLE_YSTY.get().defaultBlockState());
        SynthesizerBlockEntity cabled = synthesizer(ModBlocks.SYNTHESIZER_ADVANCED.get(), new BlockPos(-2, 0, 0), 2, Items.COAL);
        host.tick(200);
        // The touching synthesizer gets half the rack's compute per tick (1 000 would give 500),
        // and the cabled one gets half the YSTY cable rate.
        assertEquals(rack.getComputePerTick() / 2, ComputeNetwork.resolve(level, near.getBlockPos()).deliverableForDevice(near.getBlockPos(), 1));
        assertEquals(CableBlock.YSTY_BYTES_PER_TICK / 2, ComputeNetwork.resolve(level, cabled.getBlockPos()).deliverableForDevice(cabled.getBlockPos(), 1));
        assertTrue(near.getInventory().getStackInSlot(0).is(Items.COAL));
        // The output lands in the slot of the job index: job 2 fills slot 2 and leaves slot 0
        // empty.
        assertTrue(cabled.getInventory().getStackInSlot(2).is(Items.COAL));
        assertTrue(cabled.getInventory().getStackInSlot(0).isEmpty());
    }

    @Test
    void machinesTouchingOneRackShareItsComputeAndRankItsOwner() {
        RackBlockEntity rack = rack(level, BlockPos.ZERO, new ItemStack(ModItems.SEASTONE_BRONZE_550.get()));
        rack.getOwner().set(player);
        BlockPos a = new BlockPos(1, 0, 0);
        synthesizer(ModBlocks.SYNTHESIZER.get(), a, 0, Items.DIAMOND);
        synthesizer(ModBlocks.SYNTHESIZER.get(), new BlockPos(0, 0, 1), 0, Items.DIAMOND);
        host.tick(40);
        assertTrue(rack.getComputePerTick() > 0);
        // Two synthesizers touching one rack each get half of its compute.
        assertEquals(rack.getComputePerTick() / 2, ComputeNetwork.resolve(level, a).deliverableForDevice(a, 1));
        assertTrue(Leaderboard.all().stream().anyMatch(e -> e.owner().equals(player.getUUID()) && e.computePerTick() > 0));
    }

    @Test
    void ignoresBadTargetsAndWorksOnlyWithCompute() {
        SynthesizerBlockEntity synth = synthesizer(ModBlocks.SYNTHESIZER.get(), BlockPos.ZERO, 0, Items.STONE);
        int coal = BuiltInRegistries.ITEM.getId(Items.COAL);
        // Neither a payload for a position with no synthesizer nor one for job 1 gives the
        // stone-targeted synthesizer any demand.
        PacketDistributor.sendToServer(new SetSynthesizerTargetPayload(new BlockPos(5, 0, 0), 0, coal));
        PacketDistributor.sendToServer(new SetSynthesizerTargetPayload(BlockPos.ZERO, 1, coal));
        assertEquals(0, synth.activeDemandUnits());
        synth = synthesizer(ModBlocks.SYNTHESIZER.get(), BlockPos.ZERO, 0, Items.DIAMOND);
        host.tick(40);
        // Retargeted to diamond, the synthesizer has one unit of demand, but with no rack its
        // progress stays at 0.
        assertEquals(1, synth.activeDemandUnits());
        assertEquals(0, synth.getProgressBytes(0));
        player.closeContainer();
        PacketDistributor.sendToServer(new SetSynthesizerTargetPayload(BlockPos.ZERO, 0, coal));
        // 16L << 30 is 17 179 869 184.
        assertEquals(16L << 30, synth.getTargetCost(0));
    }
}
