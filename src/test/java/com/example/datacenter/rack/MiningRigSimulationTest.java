/*
 * Places a charged Mining Rig before each test and runs it on server ticks to check heat, dust,
 * throttling, cooldown, incidents, spare parts kits and software. placeRig fills the shared host,
 * player, level and rig fields, and stop restores the Config switches that the tests turn off. The
 * heat helper forces a temperature, runs one second of ticks and returns the drop, so tests can
 * compare cooling and trigger heat effects without waiting for the rig to warm up.
 */
package com.example.datacenter.rack;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.Config;
import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.component.FanItem;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.mining.MiningRigTest;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.software.SoftwareSwitch;
import host.ExampleServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A powered Mining Rig heats, gathers dust, rolls incidents and runs software. */
class MiningRigSimulationTest {
    private final BlockPos pos = new BlockPos(3, 70, 3);
    /**
     * The 80f given here is the airflow that soundAirflowCfm is expected to report once the seized
     * fan is cleared.
     */
    private final ItemStack fan = new ItemStack(new FanItem(new Item.Properties(), 80f));
    private ExampleServer host;
    private ServerPlayer player;
    private ServerLevel level;
    private MiningRigBlockEntity rig;

    @BeforeEach
    void placeRig() {
        host = TestHost.start();
        player = host.login("Miner");
        level = host.server().overworld();
        rig = MiningRigTest.placeRig(player, pos);
        var power = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        power.receiveEnergy(80_000, false);
        power.receiveEnergy(80_000, false);
    }

    @AfterEach
    void stop() {
        // These Config switches are shared, so without this reset a switch that one test turned
        // off would still be off in the next test.
        Config.HEAT_ENABLED.set(true);
        Config.DUST_ENABLED.set(true);
        Config.SOFTWARE_ENABLED.set(true);
        host.stop();
    }

    /**
     * Writes tempC under the heatTempC key, loads it into the thermal model, ticks 20 times and
     * returns the drop. Loading 80 and reading 75 afterwards returns 5, while a negative value
     * means the rig warmed.
     */
    private float heat(float tempC) {
        CompoundTag tag = new CompoundTag();
        tag.putFloat("heatTempC", tempC);
        rig.getThermal().load(tag);
        host.tick(20);
        return tempC - rig.getThermal().getTempC();
    }

    @Test
    void heatsCoolsThrottlesCrashesAndGathersDust() {
        host.tick(20);
        assertTrue(rig.getThermal().getTempC() > RackThermalSimulation.OUTDOOR_C);
        long full = rig.getCurrentHashrate();
        float still = heat(80f);
        rig.getFanBay().insertItem(0, fan, false);
        // From the same 80 degree start, the temperature falls further once the fan is in bay 0.
        assertTrue(heat(80f) > still);
        assertTrue(rig.getThermal().getDustPercent() > 0);
        // Dust can be blown out once and a filter fits once; the second call of each returns
        // false.
        assertTrue(rig.blowDust());
        assertFalse(rig.blowDust());
        assertTrue(rig.installFilter());
        assertFalse(rig.installFilter());
        // With dust off, one heat step clears the dust reading, and 95 degrees keeps the hashrate
        // under 60 percent of the cool baseline.
        Config.DUST_ENABLED.set(false);
        heat(95f);
        assertEquals(0, rig.getThermal().getDustPercent());
        assertTrue(rig.getCurrentHashrate() < full * 0.6);
        // Four more starter servers in bays 1 to 4 add load. The loop then feeds 1 000 energy per
        // tick, for up to 3 000 ticks, until the overheat cooldown starts.
        for (int b = 1; b < 5; b++) rig.getInventory().insertItem(b, StarterKit.assembledStarterServer(), false);
        heat(120f);
        for (int i = 0; i < 3000 && !rig.getThermal().isCoolingDown(); i++) {
            rig.getEnergyStorage().receiveEnergy(1_000, false);
            host.tick(1);
        }
        assertTrue(rig.getThermal().isCoolingDown());
        // The hashrate reads zero one tick after the cooldown starts.
        host.tick(1);
        assertEquals(0, rig.getCurrentHashrate());
        Config.HEAT_ENABLED.set(false);
        host.tick(1);
        assertEquals(RackThermalSimulation.HEAT_OFF_C, rig.getThermal().getTempC());
    }

    @Test
    void hotRigRollsIncidentsThatShowUntilResolved() {
        rig.getFanBay().insertItem(0, fan, false);
        // At 300 degrees a rig with a fan opens a FAN_SEIZURE incident, trippedBay reports bay 0,
        // the rig is faulted and the sound airflow drops to zero.
        heat(300f);
        var incidents = IncidentManager.get(level);
        assertTrue(incidents.isOpen(level, pos, IncidentType.FAN_SEIZURE));
        assertEquals(0, incidents.trippedBay(level, pos));
        assertTrue(rig.isFaulted());
        assertEquals(0, rig.soundAirflowCfm());
        incidents.resolve(level, IncidentType.FAN_SEIZURE, pos, -1);
        rig.getInventory().extractItem(0, 1, false);
        rig.getInventory().insertItem(0, StarterKit.assembledStarterServer(), false);
        heat(20f);
        assertFalse(rig.isFaulted());
        assertEquals(80f, rig.soundAirflowCfm());
        assertTrue(rig.getCurrentHashrate() > 0);
    }

    @Test
    void sparePartsKitFixesFaultsOnce() {
        // A 300 degree rig opens incidents. The first kit use clears them all and returns CONSUME;
        // the second use finds nothing, returns PASS and leaves 1 of the 2 kits.
        heat(300f);
        ItemStack kits = new ItemStack(ModItems.SPARE_PARTS_KIT.get(), 2);
        var use = new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        assertEquals(InteractionResult.CONSUME, kits.getItem().onItemUseFirst(kits, use));
        assertFalse(IncidentManager.get(level).anyOpen(pos));
        assertEquals(InteractionResult.PASS, kits.getItem().onItemUseFirst(kits, use));
        assertEquals(1, kits.getCount());
    }

    @Test
    void softwareChangesPowerAndOutput() {
        host.run(player, "datacenter date 2018-06-01");
        host.tick(1);
        int watts = rig.getLastPowerDemand();
        long hashes = rig.getCurrentHashrate();
        MiningRigMenu menu = new MiningRigMenu(1, player.getInventory(), rig);
        // Two NEXT presses select software expected to draw 93 percent of the baseline power with
        // no hashrate, so 1 000 W would read 930.
        menu.clickMenuButton(player, SoftwareSwitch.NEXT_BUTTON);
        menu.clickMenuButton(player, SoftwareSwitch.NEXT_BUTTON);
        host.tick(1);
        assertEquals(Math.round(watts * 0.93), rig.getLastPowerDemand());
        assertEquals(0, rig.getCurrentHashrate());
        Config.SOFTWARE_ENABLED.set(false);
        host.tick(1);
        assertEquals(watts, rig.getLastPowerDemand());
        assertEquals(hashes, rig.getCurrentHashrate(), hashes * 0.02);
        Config.SOFTWARE_ENABLED.set(true);
        // With software back on, after 1 200 ticks the hashrate is expected within 2 percent of
        // 1.08 times the baseline.
        host.tick(1200);
        assertEquals(hashes * 1.08, rig.getCurrentHashrate(), hashes * 0.02);
    }
}
