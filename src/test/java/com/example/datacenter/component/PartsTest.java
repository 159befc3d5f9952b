/*
 * Tests server parts, with a fresh host per test. It covers the rate the starter CPU gives a rig,
 * a server built on the workbench mining RVN and farming XCH, and reliability rolls under heat. It
 * also covers wear and failure, warranty replacement and coverage, which slots a mainboard
 * accepts, and the workbench's boot warnings. The reliability tests pass a Random whose nextDouble
 * is fixed, so every roll comes out the same each run.
 */
package com.example.datacenter.component;

import static com.example.datacenter.server.ServerCompatibility.isValidFor;
import static com.example.datacenter.server.ServerLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.mining.MiningRigTest;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;
import com.example.datacenter.workbench.WorkbenchMenu;
import host.ExampleServer;
import java.time.LocalDate;
import java.util.List;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Server parts: the starter server's rate in a rig, wear and failure under heat, warranty, slot rules. */
class PartsTest {
    private final BlockPos pos = new BlockPos(3, 70, 3);
    private ExampleServer host;
    private ServerLevel level;
    private ItemStack cpu;

    @BeforeEach
    void start() {
        host = TestHost.start();
        level = host.server().overworld();
        cpu = new ItemStack(ModItems.AMP_PISTON_ATHLON_64_3500PLUS.get());
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void starterServerMinesAtItsCpuRate() {
        var player = host.login("Miner");
        // After 20 powered ticks, the rig's SHA and Scrypt rates equal the CPU item's own
        // per-second rates.
        var rig = MiningRigTest.placeRig(player, pos);
        level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP).receiveEnergy(200_000, false);
        host.tick(20);
        var item = ModItems.AMP_PISTON_ATHLON_64_3500PLUS.get();
        assertEquals(item.getHashesPerSecond(), rig.getCurrentHashrate());
        assertEquals(item.getScryptHashesPerSecond(), rig.hashrateFor(MiningAlgorithm.SCRYPT));
    }

    @Test
    void benchBuiltServerCoolsMinesRvnAndFarmsXch() {
        var player = host.login("Miner");
        var rig = MiningRigTest.placeRig(player, pos);
        rig.getEnergyStorage().receiveEnergy(200_000, false);
        var inv = player.getInventory();
        // The bench menu is bound to the rig's position. The starter server is taken out of the
        // rig's slot 0 and put into the player's inventory beside four parts.
        var bench = new WorkbenchMenu(0, inv, pos);
        inv.add(rig.getInventory().extractItem(0, 1, false));
        for (var part : List.of(ModItems.AMP_PISTON_RX_580, ModItems.BUCCANEER_XMS_1GB, ModItems.HAKONE_7K1000, ModItems.NIGHTOWL_A12X25))
            inv.add(new ItemStack(part.get()));
        // Quick-moves five menu slots, one for each item just added, and each must move something
        // into the bench.
        for (int i = 99; i < 104; i++) assertFalse(bench.quickMoveStack(player, i).isEmpty());
        rig.getInventory().insertItem(0, bench.getServer(), false);
        host.run(player, "datacenter date 2021-06-01");
        var menu = new MiningRigMenu(1, inv, rig);
        var wallet = Wallet.get(level, rig.getOwner().key(level));
        for (var coin : List.of(CoinMarket.RVN, CoinMarket.XCH)) {
            // A chain is chosen by its button id, the base plus the coin's ordinal. Twenty ticks
            // on each chain must credit that coin to the owner's wallet.
            menu.clickMenuButton(player, MiningRigMenu.CHAIN_BUTTON_BASE + coin.ordinal());
            host.tick(20);
            assertTrue(wallet.units(coin) > 0);
        }
        // Compares the exact float value of the built server's airflow. Dust builds up after the
        // ticks run.
        assertEquals(60.1f, rig.soundAirflowCfm());
        assertTrue(rig.getThermal().getDustPercent() > 0);
    }

    @Test
    void heatWearsAndFailsPartsAndWarrantyReplacesThem() {
        // A lower random draw or a higher temperature gives a worse outcome. A draw of 5e-4 gives
        // NONE at 40 and WEAR at 70. A draw of 5e-7 gives WEAR at 40 and FAIL at 70.
        assertEquals(Reliability.Outcome.NONE, Reliability.roll(cpu, 40, fixed(5e-4)));
        assertEquals(Reliability.Outcome.WEAR, Reliability.roll(cpu, 70, fixed(5e-4)));
        assertEquals(Reliability.Outcome.WEAR, Reliability.roll(cpu, 40, fixed(5e-7)));
        assertEquals(Reliability.Outcome.FAIL, Reliability.roll(cpu, 70, fixed(5e-7)));
        ItemStack worn = ComponentCondition.wear(cpu, 1, level, pos);
        assertFalse(ComponentCondition.isDefective(worn));
        // One point of wear leaves the CPU working, and 999 more make it defective. A defective
        // part then rolls NONE even with a draw of 0.
        ItemStack dead = ComponentCondition.wear(worn, 999, level, pos);
        assertTrue(ComponentCondition.isDefective(dead));
        assertEquals(Reliability.Outcome.NONE, Reliability.roll(dead, 70, fixed(0)));

        Warranty.stamp(cpu, LocalDate.of(2010, 3, 1), false);
        // The replacement for a failed CPU stamped on 2010-03-01 works and is covered through
        // 2012-02-29, but not on 2012-03-01.
        ItemStack rma = Warranty.replacement(ComponentCondition.fail(cpu, level, pos), level, pos);
        assertFalse(ComponentCondition.isDefective(rma));
        assertTrue(Warranty.covers(rma, LocalDate.of(2012, 2, 29)));
        assertFalse(Warranty.covers(rma, LocalDate.of(2012, 3, 1)));
        // Stamped with the flag set to true, the CPU is not covered even one day later.
        Warranty.stamp(cpu, LocalDate.of(2010, 3, 1), true);
        assertFalse(Warranty.covers(cpu, LocalDate.of(2010, 3, 2)));
    }

    @Test
    void partsFitOnlySlotsTheBoardHas() {
        MainboardItem board = ModItems.VERTEX_CORE.get();
        ItemStack psu = new ItemStack(ModItems.SEASTONE_BRONZE_550.get());
        // The board takes the CPU only in CPU slot 0 and the power supply only in PSU slot 0. Its
        // last slot refuses the power supply.
        assertTrue(isValidFor(board, cpuSlot(0), cpu));
        assertFalse(isValidFor(board, cpuSlot(1), cpu));
        assertFalse(isValidFor(board, gpuSlot(0), cpu));
        assertFalse(isValidFor(board, psuSlot(0), cpu));
        assertTrue(isValidFor(board, psuSlot(0), psu));
        assertFalse(isValidFor(board, SLOT_COUNT - 1, psu));
    }

    @Test
    void workbenchWarnsWhenTheServerCannotBoot() {
        var bench = new WorkbenchMenu(0, host.login("Builder").getInventory(), pos);
        var slots = bench.slots;
        // Menu slot 0 holds the server and slot 1 the mainboard, so board slot n is menu slot 1 +
        // n. With a CPU and no power supply, the warning names its 89 W draw.
        slots.get(0).set(new ItemStack(ModItems.SERVER.get()));
        slots.get(1).set(new ItemStack(ModItems.VERTEX_CORE.get()));
        slots.get(1 + cpuSlot(0)).set(cpu);
        assertEquals("The power supplies cannot carry 89 W", bench.bootWarning());
        // With the CPU removed and a GPU added, the warning becomes the missing-CPU message
        // instead.
        slots.get(1 + cpuSlot(0)).set(ItemStack.EMPTY);
        slots.get(1 + gpuSlot(0)).set(new ItemStack(ModItems.AMP_PISTON_RX_580.get()));
        assertEquals("A GPU has no CPU to boot with", bench.bootWarning());
    }

    /**
     * Only nextDouble is overridden, and it always returns r.
     */
    private static Random fixed(double r) {
        return new Random() {
            @Override
            public double nextDouble() {
                return r;
            }
        };
    }
}
