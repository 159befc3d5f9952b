/*
 * Exposes fifteen daily series, a price, a network hashrate and a volume series for each of five
 * coins, each built by DailySeries.of from its own CSV resource name, plus a price lookup per
 * coin. Because these are static initializers, all fifteen DailySeries.of calls run together when
 * the class is first initialized, whichever member triggers it.
 */
package com.example.datacenter.mining;

import java.time.LocalDate;
import java.util.OptionalDouble;

/**
 * Daily price, network hashrate and volume series for ETC, ZEC, BCH, RVN and ERG,
 * each read from its own {@link DailySeries} CSV resource.
 */
public final class NewCoinSeries {

    /**
     * The private constructor blocks instantiation, so everything is reached statically.
     */
    private NewCoinSeries() {}

    public static final DailySeries ETC_PRICE   = DailySeries.of("etc_prices.csv");
    public static final DailySeries ETC_NETWORK = DailySeries.of("etc_network_hashrate.csv");
    public static final DailySeries ETC_VOLUME  = DailySeries.of("etc_volume.csv");

    public static final DailySeries ZEC_PRICE   = DailySeries.of("zec_prices.csv");
    public static final DailySeries ZEC_NETWORK = DailySeries.of("zec_network_hashrate.csv");
    public static final DailySeries ZEC_VOLUME  = DailySeries.of("zec_volume.csv");

    public static final DailySeries BCH_PRICE   = DailySeries.of("bch_prices.csv");
    public static final DailySeries BCH_NETWORK = DailySeries.of("bch_network_hashrate.csv");
    public static final DailySeries BCH_VOLUME  = DailySeries.of("bch_volume.csv");

    public static final DailySeries RVN_PRICE   = DailySeries.of("rvn_prices.csv");
    public static final DailySeries RVN_NETWORK = DailySeries.of("rvn_network_hashrate.csv");
    public static final DailySeries RVN_VOLUME  = DailySeries.of("rvn_volume.csv");

    public static final DailySeries ERG_PRICE   = DailySeries.of("erg_prices.csv");
    public static final DailySeries ERG_NETWORK = DailySeries.of("erg_network_hashrate.csv");
    public static final DailySeries ERG_VOLUME  = DailySeries.of("erg_volume.csv");

    /**
     * Each price helper only forwards to on(date) for its series, so callers must handle an empty
     * OptionalDouble. Network and volume series have no helpers and are read through their
     * constants.
     */
    public static OptionalDouble etcPrice(LocalDate date) { return ETC_PRICE.on(date); }
    public static OptionalDouble zecPrice(LocalDate date) { return ZEC_PRICE.on(date); }
    public static OptionalDouble bchPrice(LocalDate date) { return BCH_PRICE.on(date); }
    public static OptionalDouble rvnPrice(LocalDate date) { return RVN_PRICE.on(date); }
    public static OptionalDouble ergPrice(LocalDate date) { return ERG_PRICE.on(date); }
}
