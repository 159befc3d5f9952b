/*
 * Builds one date-sorted, read-only list of chat news broadcasts, each an id, a trigger date and a
 * translatable message. The entries come from coin launch dates held in the mining reward classes,
 * operating system releases other than the default one, the two fixed market and hype tables, the
 * start and end of every scarcity shortage, and shop entries that unlock after world start. all()
 * runs build() on its first call and afterwards returns that same cached list. Nothing ever
 * rebuilds it, so the first call should come once items and shop entries exist.
 */
package com.example.datacenter.news;

import com.example.datacenter.mining.ChiaBlockReward;
import com.example.datacenter.mining.DogecoinBlockReward;
import com.example.datacenter.mining.EthereumBlockReward;
import com.example.datacenter.mining.KaspaBlockReward;
import com.example.datacenter.mining.LitecoinBlockReward;
import com.example.datacenter.mining.MiningPolicy;
import com.example.datacenter.mining.MoneroBlockReward;
import com.example.datacenter.shop.Scarcity;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.software.OperatingSystem;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Static catalog of chat-visible news broadcasts that fire as the in-game
 * clock crosses each milestone date.
 */
public final class NewsEvents {

    /**
     * Table row for build(): a stable event id, the date the event fires and the translation key
     * of its message.
     */
    private record MarketEvent(String id, LocalDate date, String translationKey) {}

    private static final LocalDate BTC_GENESIS = LocalDate.of(2009, 1, 3);

    /**
     * The order here does not matter, since build() sorts everything by date (parity_freeze, dated
     * 2017, sits after ftx_collapse, dated 2022). The first row reuses MiningPolicy.POOLS_SINCE,
     * so the news and the pool-mining rule share one date.
     */
    private static final java.util.List<MarketEvent> MARKET_EVENTS = java.util.List.of(
            new MarketEvent("market:pools_2010", MiningPolicy.POOLS_SINCE, "news.market.pools_2010"),
            new MarketEvent("market:mtgox_2011", LocalDate.of(2011, 6, 19), "news.market.mtgox_2011"),
            new MarketEvent("market:bubble_2013", LocalDate.of(2013, 4, 10), "news.market.bubble_2013"),
            new MarketEvent("market:silkroad", LocalDate.of(2013, 10, 1), "news.market.silkroad"),
            new MarketEvent("market:mtgox_collapse", LocalDate.of(2014, 2, 28), "news.market.mtgox_collapse"),
            new MarketEvent("market:dao_hack", LocalDate.of(2016, 6, 17), "news.market.dao_hack"),
            new MarketEvent("market:bitfinex_hack", LocalDate.of(2016, 8, 2), "news.market.bitfinex_hack"),
            new MarketEvent("market:coincheck_hack", LocalDate.of(2018, 1, 26), "news.market.coincheck_hack"),
            new MarketEvent("market:black_thursday", LocalDate.of(2020, 3, 12), "news.market.black_thursday"),
            new MarketEvent("market:musk_china_crash", LocalDate.of(2021, 5, 19), "news.market.musk_china_crash"),
            new MarketEvent("market:china_mining_ban", LocalDate.of(2021, 5, 21), "news.market.china_mining_ban"),
            new MarketEvent("market:terra_luna_collapse", LocalDate.of(2022, 5, 12), "news.market.terra_luna_collapse"),
            new MarketEvent("market:celsius_freeze", LocalDate.of(2022, 6, 12), "news.market.celsius_freeze"),
            new MarketEvent("market:ftx_collapse", LocalDate.of(2022, 11, 11), "news.market.ftx_collapse"),
            new MarketEvent("market:parity_freeze", LocalDate.of(2017, 11, 6), "news.market.parity_freeze"),
            new MarketEvent("market:eth_merge", LocalDate.of(2022, 9, 15), "news.market.eth_merge"),
            new MarketEvent("market:eth_beacon_chain", LocalDate.of(2020, 12, 1), "news.market.eth_beacon_chain"),
            new MarketEvent("market:eth_merge_ropsten", LocalDate.of(2022, 6, 8), "news.market.eth_merge_ropsten"),
            new MarketEvent("market:eth_merge_goerli", LocalDate.of(2022, 8, 10), "news.market.eth_merge_goerli"),
            new MarketEvent("market:eth_merge_scheduled", LocalDate.of(2022, 8, 24), "news.market.eth_merge_scheduled"),
            new MarketEvent("market:eth_merge_bellatrix", LocalDate.of(2022, 9, 6), "news.market.eth_merge_bellatrix"),
            new MarketEvent("market:chia_crash", LocalDate.of(2021, 5, 6), "news.market.chia_crash"),
            new MarketEvent("market:kaspa_flash_crash", LocalDate.of(2025, 2, 10), "news.market.kaspa_flash_crash"),
            new MarketEvent("market:bybit_hack", LocalDate.of(2025, 2, 21), "news.market.bybit_hack")
    );

    /**
     * Handled exactly like MARKET_EVENTS; only the "hype:" id prefix and the key namespace differ.
     */
    private static final java.util.List<MarketEvent> HYPE_EVENTS = java.util.List.of(
            new MarketEvent("hype:tesla_btc", LocalDate.of(2021, 2, 8), "news.hype.tesla_btc"),
            new MarketEvent("hype:el_salvador", LocalDate.of(2021, 9, 7), "news.hype.el_salvador"),
            new MarketEvent("hype:btc_ath_2021", LocalDate.of(2021, 11, 10), "news.hype.btc_ath_2021"),
            new MarketEvent("hype:btc_etf", LocalDate.of(2024, 1, 10), "news.hype.btc_etf"),
            new MarketEvent("hype:btc_100k", LocalDate.of(2024, 12, 5), "news.hype.btc_100k")
    );

    /**
     * Null until the first all() call, then it holds the built list for the rest of the run; later
     * changes to the source tables or the catalog are not reflected.
     */
    private static List<NewsEvent> cached;

    private NewsEvents() {}

    /**
     * Callers get the same unmodifiable instance every time, so they can read the events but
     * cannot add or remove any.
     */
    public static List<NewsEvent> all() {
        if (cached == null) cached = build();
        return cached;
    }

    /**
     * Gathers every source into a mutable list, sorts it by date and wraps it read-only. The id
     * prefixes (coin:, software:, market:, hype:, shortage:, shop:) keep events from different
     * sources apart.
     */
    private static List<NewsEvent> build() {
        List<NewsEvent> out = new ArrayList<>();

        // Each coin's date comes from a constant in its reward class, so the broadcast and that
        // coin's reward schedule share one start date.
        out.add(new NewsEvent("coin:btc", BTC_GENESIS, Component.translatable("news.coin.btc")));
        out.add(new NewsEvent("coin:eth", EthereumBlockReward.FRONTIER, Component.translatable("news.coin.eth")));
        out.add(new NewsEvent("coin:kas", KaspaBlockReward.GENESIS, Component.translatable("news.coin.kas")));
        out.add(new NewsEvent("coin:xch", ChiaBlockReward.GENESIS, Component.translatable("news.coin.xch")));
        out.add(new NewsEvent("coin:xmr", MoneroBlockReward.GENESIS, Component.translatable("news.coin.xmr")));
        out.add(new NewsEvent("coin:ltc", LitecoinBlockReward.GENESIS, Component.translatable("news.coin.ltc")));
        out.add(new NewsEvent("coin:doge", DogecoinBlockReward.GENESIS, Component.translatable("news.coin.doge")));
        // A second Dogecoin entry, dated at the merge-mining start rather than at a coin launch.
        out.add(new NewsEvent("doge:merge_mining", DogecoinBlockReward.MERGE_MINING_WITH_LITECOIN_START,
                Component.translatable("news.doge.merge_mining")));

        for (OperatingSystem os : OperatingSystem.values()) {
            // The default OS is skipped, so only the OS releases after it are announced.
            if (os.isDefault()) continue;
            // The display name is passed as an argument to the shared "news.software.released"
            // key, so one translation covers every OS.
            out.add(new NewsEvent("software:" + os.id(), os.release(),
                    Component.translatable("news.software.released", os.displayName())));
        }

        for (MarketEvent market : MARKET_EVENTS) {
            out.add(new NewsEvent(market.id(), market.date(), Component.translatable(market.translationKey())));
        }

        for (MarketEvent hype : HYPE_EVENTS) {
            out.add(new NewsEvent(hype.id(), hype.date(), Component.translatable(hype.translationKey())));
        }

        // Each shortage yields two events; the ":start" and ":end" suffixes keep their ids
        // distinct.
        for (Scarcity.Shortage shortage : Scarcity.SHORTAGES) {
            out.add(new NewsEvent("shortage:" + shortage.id() + ":start", shortage.start(),
                    Component.translatable(shortage.startNewsKey())));
            out.add(new NewsEvent("shortage:" + shortage.id() + ":end", shortage.end(),
                    Component.translatable(shortage.endNewsKey())));
        }

        // Component-line releases — one event per non-PREBUILT, non-USED shop
        // entry that is not already available from world start.
        for (ShopEntry e : ShopCatalog.entries()) {
            if (e.category() == ShopCategory.USED
                    || e.category() == ShopCategory.PREBUILT) continue;
            if (ShopCatalog.fromWorldStart(e)) continue;
            // A stack is created only to read its registry id and hover name; an item registered
            // as datacenter:foo, for example, gives the id "shop:datacenter:foo".
            ItemStack stack = e.createStack();
            String itemId = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            out.add(new NewsEvent("shop:" + itemId, e.releaseDate(),
                    Component.translatable("news.component.new", stack.getHoverName())));
        }

        // List.sort is stable, so events that share a date keep the order they were added in:
        // coins, software, market, hype, shortages, then shop items.
        out.sort(Comparator.comparing(NewsEvent::date));
        return Collections.unmodifiableList(out);
    }
}
