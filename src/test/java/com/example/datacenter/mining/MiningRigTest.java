/*
 * Places an owned Mining Rig with a starter server in bay 0, charges it with 200,000 energy, and
 * checks Bitcoin reaching the owner's wallet under pool mining, solo mining and an exhausted
 * supply. satoshi() reads the wallet through the rig's owner key. stop() restores the pool fee and
 * the network-count setting that the tests change. placeRig is public and static, so it can be
 * called from other test classes.
 */
package com.example.datacenter.mining;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.Config;
import com.example.datacenter.StarterKit;
import com.example.datacenter.TestHost;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import java.time.LocalDate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A placed, owned, powered Mining Rig with the starter server mines Bitcoin into its owner's wallet. */
public class MiningRigTest {
    private final BlockPos pos = new BlockPos(3, 70, 3);
    private ExampleServer host;
    private ServerPlayer player;
    private ServerLevel level;
    private MiningRigBlockEntity rig;
    private IEnergyStorage power;

    @BeforeEach
    void placeRig() {
        host = TestHost.start();
        player = host.login("Miner");
        level = host.server().overworld();
        rig = placeRig(player, pos);
        power = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.UP);
        power.receiveEnergy(200_000, false);
    }

    /** Places a Mining Rig as the player would, with the starter server in its first bay. */
    public static MiningRigBlockEntity placeRig(ServerPlayer player, BlockPos pos) {
        // UseOnContext takes its item stack from the player's hand, so the rig item has to be held
        // before useOn.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.MINING_RIG_ITEM.get()));
        ModBlocks.MINING_RIG_ITEM.get().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        MiningRigBlockEntity rig = (MiningRigBlockEntity) player.level().getBlockEntity(pos);
        rig.getInventory().insertItem(0, StarterKit.assembledStarterServer(), false);
        return rig;
    }

    @AfterEach
    void stop() {
        Config.POOL_FEE_PERCENT.set(2.0);
        Config.PLAYERS_COUNT_TOWARD_NETWORK.set(true);
        host.stop();
    }

    private long satoshi() {
        // The wallet is looked up by the rig owner's key; units of BTC are counted in satoshi.
        return Wallet.get(level, rig.getOwner().key(level)).units(CoinMarket.BTC);
    }

    @Test
    void poolPaysTheOwnerLessTheFee() {
        // After the date jump and 20 ticks the owner has some satoshi.
        host.run(player, "datacenter date 2010-12-15");
        host.tick(20);
        assertTrue(satoshi() > 0);
        LocalDate date = MiningEra.currentDate(level);
        Config.POOL_FEE_PERCENT.set(0.0);
        // The same payout call is made with fees of 0 and 50 percent. The second must earn half
        // the first, within a relative tolerance of 1e-9.
        double free = BitcoinPayout.tick(level, date, 1_000, rig.getDisplayName(), pos).satoshiEarned();
        Config.POOL_FEE_PERCENT.set(50.0);
        double half = BitcoinPayout.tick(level, date, 1_000, rig.getDisplayName(), pos).satoshiEarned();
        assertEquals(free / 2, half, free * 1e-9);
        Config.PLAYERS_COUNT_TOWARD_NETWORK.set(false);
        // When players do not count toward the network, the test expects 0.5 for these arguments.
        assertEquals(0.5, NetworkShare.share(CoinMarket.BTC, MiningAlgorithm.SHA256, 1, 1));
    }

    @Test
    void soloFindsWholeBlocks() {
        // This runs for up to 2000 ticks, topping up 1000 energy each tick, and stops as soon as
        // any satoshi arrive.
        for (int i = 0; i < 2000 && satoshi() == 0; i++) {
            power.receiveEnergy(1_000, false);
            host.tick(1);
        }
        // At the date the world starts on, the machine's mode is SOLO_FORCED.
        assertEquals(MiningPolicy.SOLO_FORCED, MiningPolicy.forMachine(level, pos).modeCode(MiningEra.currentDate(level)));
        assertTrue(satoshi() > 0);
        // Solo payouts come in whole blocks: multiples of 5,000,000,000 satoshi, which is 50 BTC
        // at 100,000,000 satoshi per BTC.
        assertEquals(0, satoshi() % 5_000_000_000L);
        assertTrue(MiningPolicy.forMachine(level, pos).getSoloBlocksFound() > 0);
    }

    @Test
    void supplyCapStopsPayouts() {
        host.run(player, "datacenter date 2010-12-15");
        // Granting 21,000,000 * 100,000,000 satoshi uses up the whole supply. The rig still
        // computes a share, but nothing is paid and the player is told about the cap.
        CoinSupply.get(level).grant(CoinMarket.BTC, 21_000_000L * 100_000_000L);
        host.tick(20);
        assertTrue(rig.getLastShare() > 0);
        assertEquals(0, satoshi());
        assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("21,000,000 BTC")));
    }
}
