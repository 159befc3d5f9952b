package com.example.datacenter.trading;

import com.example.datacenter.mining.BitcoinPriceHistory;
import com.example.datacenter.mining.ChiaPriceHistory;
import com.example.datacenter.mining.DogecoinPriceHistory;
import com.example.datacenter.mining.EthereumPriceHistory;
import com.example.datacenter.mining.KaspaPriceHistory;
import com.example.datacenter.mining.LitecoinPriceHistory;
import com.example.datacenter.mining.MoneroPriceHistory;
import com.example.datacenter.mining.NewCoinSeries;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.OptionalDouble;
import java.util.function.Function;

/**
 * Single place mapping each mineable coin to the columns it owns on
 * a {@link Wallet}: an NBT key, a dust key, a coin-to-smallest-unit
 * scale, and a dated-USD price reader.
 */
public enum CoinMarket {
    BTC("BTC", "btcSatoshi", "accumulatedSatoshi", 1E08,
            BitcoinPriceHistory::displayPriceOn),
    ETH("ETH", "ethUnits", "accumulatedEthUnits", 1E08,
            EthereumPriceHistory::priceOn),
    KAS("KAS", "kasSompi", "accumulatedKasSompi", 1E08,
            KaspaPriceHistory::priceOn),
    XCH("XCH", "xchMojo", "accumulatedXchMojo", 1E12,
            ChiaPriceHistory::priceOn),
    XMR("XMR", "xmrAtomicUnits", "accumulatedXmrAtomicUnits", 1E12,
            MoneroPriceHistory::priceOn),
    LTC("LTC", "ltcLitoshi", "accumulatedLtcLitoshi", 1E08,
            LitecoinPriceHistory::priceOn),
    DOGE("DOGE", "dogeKoinu", "accumulatedDogeKoinu", 1E08,
            DogecoinPriceHistory::priceOn),
    ETC("ETC", "etcUnits", "accumulatedEtcUnits", 1E08,
            NewCoinSeries::etcPrice),
    ZEC("ZEC", "zecZatoshi", "accumulatedZecZatoshi", 1E08,
            NewCoinSeries::zecPrice),
    BCH("BCH", "bchSatoshi", "accumulatedBchSatoshi", 1E08,
            NewCoinSeries::bchPrice),
    RVN("RVN", "rvnSatoshi", "accumulatedRvnSatoshi", 1E08,
            NewCoinSeries::rvnPrice),
    ERG("ERG", "ergNanoErg", "accumulatedErgNanoErg", 1E09,
            NewCoinSeries::ergPrice);

    public final String ticker;
    public final String nbtKey;
    public final String dustKey;
    /** Smallest-unit subdivisions per whole coin. */
    public final double unitsPerCoin;

    private final Function<LocalDate, OptionalDouble> price;

    CoinMarket(String ticker, String nbtKey, String dustKey, double unitsPerCoin,
               Function<LocalDate, OptionalDouble> price) {
        this.ticker = ticker;
        this.nbtKey = nbtKey;
        this.dustKey = dustKey;
        this.unitsPerCoin = unitsPerCoin;
        this.price = price;
    }

    /** Dated USD price; may be empty. */
    public OptionalDouble priceOn(LocalDate date) {
        return price.apply(date);
    }

    /** Dated price with a fallback to the earliest known value. */
    public double priceOrEarliest(LocalDate date) {
        OptionalDouble p = priceOn(date);
        return p.isPresent() ? p.getAsDouble() : earliestPrice();
    }

    /** Earliest known price. */
    public double earliestPrice() {
        return switch (this) {
            case BTC -> BitcoinPriceHistory.earliestKnownPrice();
            case ETH -> EthereumPriceHistory.earliestKnownPrice();
            case KAS -> KaspaPriceHistory.earliestKnownPrice();
            case XCH -> ChiaPriceHistory.earliestKnownPrice();
            case XMR -> MoneroPriceHistory.earliestKnownPrice();
            case LTC -> LitecoinPriceHistory.earliestKnownPrice();
            case DOGE -> DogecoinPriceHistory.earliestKnownPrice();
            case ETC -> NewCoinSeries.ETC_PRICE.earliest();
            case ZEC -> NewCoinSeries.ZEC_PRICE.earliest();
            case BCH -> NewCoinSeries.BCH_PRICE.earliest();
            case RVN -> NewCoinSeries.RVN_PRICE.earliest();
            case ERG -> NewCoinSeries.ERG_PRICE.earliest();
        };
    }

    /** Resolve a coin's ordinal. Returns {@code null} for an
     *  out-of-range ordinal. */
    public static CoinMarket byOrdinal(int ordinal) {
        CoinMarket[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /* ---- Market/wallet wiring --------------------------------------
     * All balance math lives on {@link Wallet}; these are coin-typed
     * pure delegates. */

    /** This coin's balance on {@code w}, in the coin's smallest unit. */
    public long balanceUnits(Wallet w) {
        return w.units(this);
    }

    /** Credit {@code units} smallest units of this coin to {@code w}. */
    public void add(Wallet w, long units) {
        w.add(this, units);
    }

    /** Sell {@code units} smallest units of this coin at {@code pricePerCoin}
     *  USD per coin via {@link Wallet#sell}, returning its result. */
    public long sell(Wallet w, long units, double pricePerCoin) {
        return w.sell(this, units, pricePerCoin);
    }

    /** The enum value for a market ordinal selector, defaulting to BTC. */
    public static CoinMarket ofOrdinal(int marketIdx) {
        CoinMarket[] v = values();
        return marketIdx >= 0 && marketIdx < v.length ? v[marketIdx] : BTC;
    }
}
