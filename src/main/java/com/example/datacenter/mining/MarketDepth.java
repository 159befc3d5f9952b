package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.trading.CoinMarket;

import java.time.LocalDate;
import java.util.EnumMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * How much a sale moves the market - the liquidity term of the fill price.
 *
 * <p>A sale clears at {@code marketPrice / (1 + k * orderUsd / dailyVolumeUsd)},
 * where the daily volume comes from each coin's bundled volume series and
 * {@code k} is the configured market-depth impact.
 */
public final class MarketDepth {

    private static final Map<CoinMarket, DailySeries> VOLUME =
            new EnumMap<>(CoinMarket.class);

    /**
     * A fill more than this fraction below the market price is reported to the
     * player (see {@link #tellIfThin}).
     */
    private static final double WORTH_MENTIONING = 0.02;

    static {
        VOLUME.put(CoinMarket.BTC, DailySeries.of("btc_volume.csv"));
        VOLUME.put(CoinMarket.ETH, DailySeries.of("eth_volume.csv"));
        VOLUME.put(CoinMarket.KAS, DailySeries.of("kas_volume.csv"));
        VOLUME.put(CoinMarket.XCH, DailySeries.of("xch_volume.csv"));
        VOLUME.put(CoinMarket.XMR, DailySeries.of("xmr_volume.csv"));
        VOLUME.put(CoinMarket.LTC, DailySeries.of("ltc_volume.csv"));
        VOLUME.put(CoinMarket.DOGE, DailySeries.of("doge_volume.csv"));
        VOLUME.put(CoinMarket.ETC, DailySeries.of("etc_volume.csv"));
        VOLUME.put(CoinMarket.ZEC, DailySeries.of("zec_volume.csv"));
        VOLUME.put(CoinMarket.BCH, DailySeries.of("bch_volume.csv"));
        VOLUME.put(CoinMarket.RVN, DailySeries.of("rvn_volume.csv"));
        VOLUME.put(CoinMarket.ERG, DailySeries.of("erg_volume.csv"));
    }

    private MarketDepth() {
    }

    /** The day's recorded volume, or empty when the coin has no usable figure. */
    public static OptionalDouble volumeOn(CoinMarket coin, LocalDate date) {
        DailySeries series = VOLUME.get(coin);
        return series == null ? OptionalDouble.empty() : series.on(date);
    }

    /**
     * The price a sale of {@code orderUsd} clears at on {@code date}: the market
     * price diluted by the part the order is of the day's volume.
     *
     * @return the fill price; the market price whenever the term is switched off,
     *         the inputs are not positive, or there is no volume figure
     */
    public static double fillPrice(CoinMarket coin, LocalDate date,
                                   double marketPrice, double orderUsd) {
        double k = Config.MARKET_DEPTH_IMPACT.get();
        if (k <= 0.0 || orderUsd <= 0.0 || marketPrice <= 0.0) {
            return marketPrice;
        }
        OptionalDouble volume = volumeOn(coin, date);
        if (volume.isEmpty() || volume.getAsDouble() <= 0.0) {
            return marketPrice;
        }
        double impact = orderUsd / volume.getAsDouble();
        return marketPrice / (1.0 + k * impact);
    }

    /** The fill price as a share of the market price; 1 when there is no market price. */
    public static double fillFraction(CoinMarket coin, LocalDate date,
                                      double marketPrice, double orderUsd) {
        if (marketPrice <= 0.0) {
            return 1.0;
        }
        return fillPrice(coin, date, marketPrice, orderUsd) / marketPrice;
    }

    /**
     * Tells the player how much a thin market cost them, only when money was
     * actually paid and the fill fell noticeably below the market price.
     */
    public static void tellIfThin(ServerPlayer player, CoinMarket coin,
                                  double marketPrice, double filledPrice, long centsPaid) {
        if (centsPaid <= 0 || marketPrice <= 0.0) {
            return;
        }
        if (filledPrice >= marketPrice * (1.0 - WORTH_MENTIONING)) {
            return;
        }
        int lostPercent = (int) Math.round((1.0 - filledPrice / marketPrice) * 100.0);
        player.displayClientMessage(
                Component.translatable("market.datacenter.thin", coin.ticker, lostPercent)
                        .withStyle(ChatFormatting.YELLOW),
                false);
    }
}
