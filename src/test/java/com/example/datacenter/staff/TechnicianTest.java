/*
 * Lays a 13 × 13 stone floor, has the player place a Workstation at STATION, sets the wallet to
 * 100 000 cents and waits 40 ticks for a technician to be hired there. Tests then open incidents
 * or put machines around the station, tick, and check the machines and the chat lines the player
 * received. said counts matching messages, and each expected line must appear exactly once.
 */
package com.example.datacenter.staff;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.incident.*;
import com.example.datacenter.mining.*;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.*;
import com.example.datacenter.synthesizer.SynthesizerTest;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import net.minecraft.core.*;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import org.junit.jupiter.api.*;

/** Technicians: hiring, wages, training and the jobs they do at the machines around their workstation. */
class TechnicianTest {
    private static final BlockPos STATION = new BlockPos(0, 1, 0);
    private ExampleServer host;
    private ServerPlayer player;
    private ServerLevel level;
    private Wallet wallet;
    private WorkstationBlockEntity station;
    private TechnicianEntity tech;
    private IncidentManager incidents;

    @BeforeEach
    void setUp() {
        host = TestHost.start();
        player = host.login("Boss");
        level = host.server().overworld();
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6))) level.setBlockAndUpdate(p, Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 1, -3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.WORKSTATION.get()));
        // The hit is on the top face of the block below STATION, so the Workstation is placed at
        // STATION.
        player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(STATION), Direction.UP, STATION.below(), false)));
        station = (WorkstationBlockEntity) level.getBlockEntity(STATION);
        wallet = Wallet.of(player);
        // Adds the difference, so the balance is exactly 100 000 cents whatever it held before.
        wallet.addUsdCents(100_000 - wallet.getUsdCents());
        incidents = IncidentManager.get(level);
        host.tick(40);
        tech = station.findTechnician(level);
    }

    @AfterEach
    void tearDown() {
        host.stop();
    }

    private long said(String text) {
        return player.messages.stream().filter(m -> m.getString().contains(text)).count();
    }

    @Test
    void doesEachJobItIsTaughtAndTellsNearbyPlayers() {
        BlockPos rackPos = new BlockPos(3, 1, 3);
        ItemStack psu = new ItemStack(ModItems.SEASTONE_BRONZE_550.get());
        RackBlockEntity rack = SynthesizerTest.rack(level, rackPos, ComponentCondition.fail(psu, level, rackPos));
        ServerPlayer far = host.login("Far");
        far.setPos(40, 1, 0);
        // After 400 ticks the trip on bay 0 is reset (trippedBay gives -1), but the failed PSU
        // stays until a spare sits on shelf slot 0. Then the spare is swapped in and the defective
        // PSU ends up on the shelf.
        incidents.open(level, IncidentType.PSU_TRIP, rackPos, 0);
        host.tick(400);
        assertEquals(-1, incidents.trippedBay(level, rackPos));
        assertNotNull(PartReplacement.findDefective(rack));
        station.getShelf().setStackInSlot(0, psu);
        host.tick(400);
        assertNull(PartReplacement.findDefective(rack));
        assertTrue(ComponentCondition.isDefective(station.getShelf().getStackInSlot(0)));
        // Interacting opens the training menu, whose button ids are skill ordinals.
        tech.interact(player, InteractionHand.MAIN_HAND);
        player.containerMenu.clickMenuButton(player, TechnicianSkill.RACKING.ordinal());
        player.containerMenu.clickMenuButton(player, TechnicianSkill.RETASKING.ordinal());
        // With RACKING learned, a server copy on shelf slot 1 is racked into the empty bay 1.
        station.getShelf().setStackInSlot(1, rack.getInventory().getStackInSlot(0).copy());
        host.tick(400);
        assertFalse(rack.getInventory().getStackInSlot(1).isEmpty());
        level.setBlockAndUpdate(new BlockPos(-3, 1, 3), ModBlocks.MINING_RIG.get().defaultBlockState());
        MiningRigBlockEntity rig = (MiningRigBlockEntity) level.getBlockEntity(new BlockPos(-3, 1, 3));
        rig.getInventory().setStackInSlot(0, rack.getInventory().getStackInSlot(0).copy());
        // With RETASKING learned, a rig at (-3, 1, 3) set to KAWPOW is switched back to SHA256.
        rig.setAlgorithm(MiningAlgorithm.KAWPOW);
        host.tick(400);
        assertEquals(MiningAlgorithm.SHA256, rig.getAlgorithm());
        for (String did : new String[] {"reset the tripped power supply in the Rack", "replaced the SeaStone", "racked a server into the Rack",
                "switched the Mining Rig"}) {
            assertEquals(1, said(did), did);
        }
        // Far stands 40 blocks away and gets no technician message.
        assertFalse(far.messages.stream().anyMatch(m -> m.getString().contains("Technician")));
    }

    @Test
    void aColleagueWithTheSkillTeachesItAt60Percent() {
        var teacher = ModEntities.TECHNICIAN.get().create(level);
        teacher.setWorkstation(STATION);
        // A teacher with COOLANT at the same workstation brings the course price down to $90.00.
        teacher.learn(TechnicianSkill.COOLANT);
        level.addFreshEntity(teacher);
        tech.interact(player, InteractionHand.MAIN_HAND);
        player.containerMenu.clickMenuButton(player, TechnicianSkill.COOLANT.ordinal());
        assertEquals(1, said("Coolant for $90.00"));
    }

    @Test
    void hiresAndIsPaidInFictionalTime() {
        assertEquals(1, said("has taken the post"));
        host.tick(400);
        // 400 ticks cost 60 cents of wages, give or take 1 cent.
        assertEquals(100_000 - 60, wallet.getUsdCents(), 1);
        wallet.trySpendUsdCents(wallet.getUsdCents());
        host.tick(40);
        // With an empty wallet, the technician leaves the seized fan open, the station is marked
        // unpaid and the paid course is refused.
        incidents.open(level, IncidentType.FAN_SEIZURE, STATION, -1);
        host.tick(400);
        assertTrue(station.isUnpaid());
        assertEquals(1, said("could not pay"));
        assertTrue(incidents.isOpen(level, STATION, IncidentType.FAN_SEIZURE));
        tech.interact(player, InteractionHand.MAIN_HAND);
        player.containerMenu.clickMenuButton(player, TechnicianSkill.COOLANT.ordinal());
        assertFalse(tech.has(TechnicianSkill.COOLANT));
        assertEquals(1, said("cannot pay the Coolant course"));
        // Ten dollars clears the unpaid state, and during the next 400 ticks the fan is freed.
        wallet.addUsdCents(1_000);
        host.tick(400);
        assertFalse(station.isUnpaid());
        assertFalse(incidents.isOpen(level, STATION, IncidentType.FAN_SEIZURE));
        assertEquals(1, said("freed the seized fan in the Workstation"));
        // There is still one hire message 40 ticks after the technician is discarded, so no new
        // hire is announced in that time.
        tech.discard();
        host.tick(40);
        assertEquals(1, said("has taken the post"));
    }
}
