package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;
import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalDouble;

/**
 * The fraction of each block's rewards your rigs capture, derived from the network
 * hashrate.
 *
 * <pre>
 *   share = myHashrate / (network + playerHashrate + myHashrate)
 * </pre>
 *
 * where {@code network} is the (compressed) real-world hashrate, {@link HashrateCensus}
 * every other player on the server, and {@code myHashrate} YOUR rigs. This class only
 * composes the hashrates it's given.
 */
public final class NetworkShare {

    private NetworkShare() {}

    /**
     * The historical network hashrate for {@code chain} on {@code date}, read from
     * that chain's data source (Chia reports its netspace). Empty when the source has
     * no value for the day.
     */
    public static OptionalDouble historicalOn(CoinMarket chain, LocalDate date) {
        // A switch expression over the enum with no default must list every CoinMarket constant,
        // so adding a coin without a case here will not compile.
        return switch (chain) {
            case BTC -> BitcoinDifficultyHistory.networkHashrateOn(date);
            case ETH -> EthereumNetworkHashrate.hashrateOn(date);
            case KAS -> KaspaNetworkHashrate.hashrateOn(date);
            case XMR -> MoneroNetworkHashrate.hashrateOn(date);
            case LTC -> LitecoinNetworkHashrate.hashrateOn(date);
            case DOGE -> DogecoinNetworkHashrate.hashrateOn(date);
            case XCH -> ChiaNetworkSpace.netspaceOn(date);
            case ETC -> NewCoinSeries.ETC_NETWORK.on(date);
            case ZEC -> NewCoinSeries.ZEC_NETWORK.on(date);
            case BCH -> NewCoinSeries.BCH_NETWORK.on(date);
            case RVN -> NewCoinSeries.RVN_NETWORK.on(date);
            case ERG -> NewCoinSeries.ERG_NETWORK.on(date);
        };
    }

    /** Cached anchor hashrate per chain (see {@link #anchor}). */
    private static final Map<CoinMarket, Double> ANCHORS = new EnumMap<>(CoinMarket.class);

    /** The chain's anchor: the historical hashrate on its genesis day, or 1 when that
     *  is missing or not positive, so the ratio never divides by zero. */
    private static synchronized double anchor(CoinMarket chain) {
        // Guarded by the method's lock. The first result per chain is kept for the life of the
        // class, including the fallback of 1, even if the source later reports a genesis value.
        Double cached = ANCHORS.get(chain);
        if (cached != null) return cached;
        OptionalDouble v = historicalOn(chain, ChainSpec.of(chain).genesis());
        // With the fallback anchor of 1, almost every figure lies above it and is compressed. For
        // example, k = 0.5 turns 1e6 into 1e3.
        double a = v.isPresent() && v.getAsDouble() > 0 ? v.getAsDouble() : 1.0;
        ANCHORS.put(chain, a);
        return a;
    }

    /**
     * {@code H_eff = H0 * (H / H0)^k} for a historical figure {@code H}, with
     * {@code H0} the chain's anchor and {@code k = Config.HISTORY_COMPRESSION}.
     * Values at or below the anchor, and all values when {@code k >= 1}, are returned
     * unchanged; above the anchor the growth is damped by {@code k}. Call this on the
     * raw historical figure, never on already-compressed values.
     */
    public static double compressedHistory(CoinMarket chain, double historical) {
        // Non-positive figures contribute no network at all instead of reaching pow with a
        // negative or zero base.
        if (historical <= 0) return 0.0;
        double k = Config.HISTORY_COMPRESSION.get();
        if (k >= 1.0) return historical;
        double h0 = anchor(chain);
        if (historical <= h0) return historical;       // at/below the anchor: untouched
        // Continuous at the anchor. For example, h0 = 100, H = 400 and k = 0.5 give 100 * 4^0.5 =
        // 200, so four times the anchor counts as two.
        return h0 * Math.pow(historical / h0, k);      // above it: growth damped by k
    }

    /**
     * The effective whole network for {@code chain} under {@code algorithm}: the
     * compressed history plus, when {@code Config.PLAYERS_COUNT_TOWARD_NETWORK} is on,
     * every player's {@code algorithm} hashrate (uncompressed).
     */
    public static double effectiveNetwork(CoinMarket chain, MiningAlgorithm algorithm,
                                          double historical) {
        double base = compressedHistory(chain, historical);
        if (!Config.PLAYERS_COUNT_TOWARD_NETWORK.get()) return base;
        return base + HashrateCensus.total(algorithm);
    }

    /**
     * Your reward share: {@code myHashrate} over the effective network, where your own
     * hashrate is counted once. {@code 0} when you mine nothing.
     */
    public static double share(CoinMarket chain, MiningAlgorithm algorithm,
                               double historical, double myHashrate) {
        if (myHashrate <= 0) return 0.0;
        // When players count, the census total that effectiveNetwork adds covers this caller's
        // rigs too, so they are taken back out. The clamp at 0 keeps the share at most 1 if that
        // total is below myHashrate. For example, base 900 and census 100 including my 50 give
        // others 950 and a share of 50 / 1000 = 0.05.
        double others = Math.max(0.0, effectiveNetwork(chain, algorithm, historical)
                - (Config.PLAYERS_COUNT_TOWARD_NETWORK.get() ? myHashrate : 0));
        // Always in (0, 1] here, because myHashrate > 0 and others >= 0. It is exactly 1 when
        // nobody else mines.
        return myHashrate / (others + myHashrate);
    }
}
