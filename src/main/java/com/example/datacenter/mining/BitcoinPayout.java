package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.OwnerMessages;

import java.time.LocalDate;
import java.util.Locale;
import java.util.OptionalDouble;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * One mining tick's Bitcoin payout under the owner's {@link MiningPolicy}: in a
 * pool the share of every block less the pool's fee, solo a whole block
 * whenever the machine's hash finds one.
 */
public final class BitcoinPayout {

    /** One tick's numbers - {@link #NONE} while Bitcoin has no network data for the date. */
    public record Tick(
        boolean chainExists,
        double network,
        double share,
        long ratePerHour,
        boolean blockFound,
        double satoshiEarned) {

        static final Tick NONE = new Tick(false, 0, 0, 0, false, 0);
    }

    private static final double BLOCK_SECONDS = 600.0;
    private static final double SATOSHI_PER_BTC = 1E08;

    private BitcoinPayout() {}

    /**
     * One simulated tick of {@code hashrate} on Bitcoin on {@code date}, paid
     * under the policy of the owner of the machine at {@code pos}; reports the
     * hashrate to the {@link HashrateCensus}. The satoshi are unscaled.
     */
    public static Tick tick(ServerLevel level, LocalDate date, long hashrate,
                            Component machineName, BlockPos pos) {
        OptionalDouble historical = BitcoinDifficultyHistory.networkHashrateOn(date);
        if (historical.isEmpty()) {
            return Tick.NONE;
        }
        HashrateCensus.report(MiningAlgorithm.SHA256, hashrate);
        double h = historical.getAsDouble();
        double network = NetworkShare.effectiveNetwork(CoinMarket.BTC, MiningAlgorithm.SHA256, h);
        double share = NetworkShare.share(CoinMarket.BTC, MiningAlgorithm.SHA256, h, hashrate);
        MiningPolicy policy = MiningPolicy.forMachine(level, pos);
        double blocksThisTick = share * MiningEra.fictionalSecondsPerTick() / BLOCK_SECONDS;

        if (policy.modeCode(date) == MiningPolicy.POOL) {
            double fee = Config.POOL_FEE_PERCENT.get() / 100.0;
            double satoshi = blocksThisTick * BitcoinBlockReward.rewardOn(date) * SATOSHI_PER_BTC
                    * (1.0 - fee);
            long ratePerHour = Math.round(satoshi / MiningEra.fictionalHoursPerTick());
            return new Tick(true, network, share, ratePerHour, false, satoshi);
        }

        double blockSatoshi = BitcoinBlockReward.rewardOn(date) * SATOSHI_PER_BTC;
        long ratePerHour = Math.round(blocksThisTick * blockSatoshi / MiningEra.fictionalHoursPerTick());
        if (level.getRandom().nextDouble() >= blocksThisTick) {
            return new Tick(true, network, share, ratePerHour, false, 0);
        }
        policy.soloBlockFound();
        OwnerMessages.aboutMachine(level, pos, Component.translatable("mining.datacenter.solo_block",
                machineName, pos.getX(), pos.getY(), pos.getZ(),
                String.format(Locale.ROOT, "%.4f", blockSatoshi / SATOSHI_PER_BTC))
            .withStyle(ChatFormatting.GOLD));
        return new Tick(true, network, share, ratePerHour, true, blockSatoshi);
    }
}
