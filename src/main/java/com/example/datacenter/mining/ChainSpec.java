package com.example.datacenter.mining;

import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;
import java.time.Month;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToDoubleFunction;

import javax.annotation.Nullable;

/**
 * One chain's mining parameters: coin, display name, genesis date, optional
 * end of mining, hash algorithm, protocol supply cap and emission function.
 * {@link #REGISTRY} holds one spec per registered {@link CoinMarket}.
 */
public record ChainSpec(
        CoinMarket coin,
        String name,
        /** First day the coin can be mined. */
        LocalDate genesis,
        /** First day mining no longer pays; {@code null} if it never ends. */
        @Nullable
        LocalDate miningEnded,
        MiningAlgorithm algorithm,
        /** Protocol supply cap in whole coins; 0 marks an uncapped coin. */
        double capCoins,
        /** Coins emitted per second on a given date. */
        ToDoubleFunction<LocalDate> coinsPerSecond) {

    /**
     * EnumMap iterates in CoinMarket declaration order, not registration order; onAlgorithm,
     * defaultChain and selectableOn depend on that order.
     */
    private static final Map<CoinMarket, ChainSpec> REGISTRY = new EnumMap<>(CoinMarket.class);

    static {
        // Each divisor is the chain's target block time in seconds, turning a per-block reward
        // into coins per second. Example: 50 BTC / 600 ≈ 0.083 coins/s.
        register(new ChainSpec(CoinMarket.BTC, "Bitcoin",
                BitcoinBlockReward.GENESIS, null, MiningAlgorithm.SHA256, BitcoinBlockReward.MAX_SUPPLY,
                d -> BitcoinBlockReward.rewardOn(d) / 600));
        register(new ChainSpec(CoinMarket.LTC, "Litecoin",
                LitecoinBlockReward.GENESIS, null, MiningAlgorithm.SCRYPT, LitecoinBlockReward.MAX_SUPPLY,
                d -> LitecoinBlockReward.rewardOn(d) / 150));
        // Dogecoin has no hard cap.
        register(new ChainSpec(CoinMarket.DOGE, "Dogecoin",
                DogecoinBlockReward.GENESIS, null, MiningAlgorithm.SCRYPT, 0,
                d -> DogecoinBlockReward.rewardOn(d) / 60));
        register(new ChainSpec(CoinMarket.XMR, "Monero",
                MoneroBlockReward.GENESIS, null, MiningAlgorithm.RANDOMX, 18_400_000,
                d -> MoneroBlockReward.rewardOn(d) / 120));
        // Cap 0 marks Ethereum as uncapped. From the end date on, minableOn is false and
        // miningOverOn is true.
        register(new ChainSpec(CoinMarket.ETH, "Ethereum",
                EthereumBlockReward.FRONTIER, LocalDate.of(2022, Month.SEPTEMBER, 15),
                MiningAlgorithm.ETHASH, 0,
                d -> EthereumBlockReward.rewardOn(d) / 13.5));
        // These reward classes return a per-second rate directly, so no block-time divisor is
        // applied.
        register(new ChainSpec(CoinMarket.XCH, "Chia",
                ChiaBlockReward.GENESIS, null, MiningAlgorithm.CHIA, 0,
                ChiaBlockReward::rewardPerSecondOn));
        register(new ChainSpec(CoinMarket.KAS, "Kaspa",
                KaspaBlockReward.GENESIS, null, MiningAlgorithm.KHEAVYHASH,
                KaspaBlockReward.MAX_SUPPLY,
                KaspaBlockReward::rewardPerSecondOn));
        register(new ChainSpec(CoinMarket.ETC, "Ethereum Classic",
                LocalDate.of(2016, Month.JULY, 20), null, MiningAlgorithm.ETHASH, EthereumClassicBlockReward.MAX_SUPPLY,
                d -> EthereumClassicBlockReward.rewardOn(d) / 13.3));
        register(new ChainSpec(CoinMarket.ZEC, "Zcash",
                ZcashBlockReward.GENESIS,
                null, MiningAlgorithm.EQUIHASH, ZcashBlockReward.MAX_SUPPLY,
                ZcashBlockReward::rewardPerSecondOn));
        register(new ChainSpec(CoinMarket.BCH, "Bitcoin Cash",
                BitcoinCashBlockReward.GENESIS, null, MiningAlgorithm.SHA256, BitcoinCashBlockReward.MAX_SUPPLY,
                d -> BitcoinCashBlockReward.rewardOn(d) / 600));
        register(new ChainSpec(CoinMarket.RVN, "Ravencoin",
                RavencoinBlockReward.GENESIS, null, MiningAlgorithm.KAWPOW, RavencoinBlockReward.MAX_SUPPLY,
                d -> RavencoinBlockReward.rewardOn(d) / 60));
        register(new ChainSpec(CoinMarket.ERG, "Ergo",
                ErgoBlockReward.GENESIS, null, MiningAlgorithm.AUTOLYKOS, ErgoBlockReward.MAX_SUPPLY,
                ErgoBlockReward::rewardPerSecondOn));
    }

    private static void register(ChainSpec spec) {
        // Registering a coin twice silently replaces the earlier spec.
        REGISTRY.put(spec.coin(), spec);
    }

    /** The registered spec - absence is a registration bug, so it throws
     * rather than fabricating a default chain. */
    public static ChainSpec of(CoinMarket coin) {
        ChainSpec spec = REGISTRY.get(coin);
        if (spec == null) {
            throw new IllegalStateException("no ChainSpec for " + coin + " - add one when adding a coin");
        }
        return spec;
    }

    /** True from genesis until the day mining ended, if it did. */
    public boolean minableOn(LocalDate date) {
        // Genesis is inclusive and miningEnded exclusive. Before genesis, both this and
        // miningOverOn are false.
        return !date.isBefore(genesis) && (miningEnded == null || date.isBefore(miningEnded));
    }

    public boolean miningOverOn(LocalDate date) {
        return miningEnded != null && !date.isBefore(miningEnded);
    }

    public boolean hasCap() {
        // Any capCoins of 0 or below counts as uncapped.
        return capCoins > 0;
    }

    /** Whole coins emitted per second on {@code date}. */
    public double emissionPerSecond(LocalDate date) {
        return coinsPerSecond.applyAsDouble(date);
    }

    /** Every chain whose coin mines on {@code algorithm}. */
    public static List<ChainSpec> onAlgorithm(MiningAlgorithm algorithm) {
        List<ChainSpec> found = new ArrayList<>();
        for (ChainSpec spec : REGISTRY.values()) {
            if (spec.algorithm() == algorithm) {
                found.add(spec);
            }
        }
        // A fresh list on each call, so callers may modify it; it is empty when nothing mines on
        // the algorithm.
        return found;
    }

    /**
     * The first registered coin on the algorithm, in {@link CoinMarket}
     * order; BTC if none mines on it.
     */
    public static CoinMarket defaultChain(MiningAlgorithm algorithm) {
        for (ChainSpec spec : REGISTRY.values()) {
            if (spec.algorithm() == algorithm) {
                return spec.coin();
            }
        }
        // The fallback is BTC even though it may not mine on this algorithm.
        return CoinMarket.BTC;
    }

    /**
     * Registered chains minable on {@code date}, excluding Dogecoin.
     */
    public static List<ChainSpec> selectableOn(LocalDate date) {
        List<ChainSpec> found = new ArrayList<>();
        for (ChainSpec spec : REGISTRY.values()) {
            // DOGE is never offered here, even on dates it is minable.
            if (spec.coin() != CoinMarket.DOGE && spec.minableOn(date)) {
                found.add(spec);
            }
        }
        return found;
    }
}
