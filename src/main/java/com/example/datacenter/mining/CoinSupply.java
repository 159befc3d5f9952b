package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.Wallet;
import com.example.datacenter.wallet.WalletStore;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide record of how many coins of each kind mining has granted,
 * used to enforce protocol supply caps. Uncapped coins grant without limit.
 */
public final class CoinSupply extends SavedData {

    private static final String ID = "datacenter_coin_supply";

    /** Whether existing wallet balances have been adopted into the record. */
    private boolean seeded;

    /** Coins whose exhaustion has already been broadcast server-wide. */
    private final Set<CoinMarket> announced = EnumSet.noneOf(CoinMarket.class);
    /** Exhaustion-notice throttle keyed by owner + "/" + coin name: the game
     * time a notice last reached that owner. */
    private final Map<String, Long> lastNotice = new HashMap<>();
    /** Game ticks between repeated exhaustion notices to the same owner. */
    private static final long NOTICE_COOLDOWN_TICKS = 6000;

    /** Coins granted so far, per coin, in whole coins. */
    private final Map<CoinMarket, Double> minedCoins = new EnumMap<>(CoinMarket.class);

    public static CoinSupply get(ServerLevel level) {
        // Always stored on the overworld, whatever level is passed in, so there is one record per
        // server.
        CoinSupply supply = level.getServer().overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(CoinSupply::new, CoinSupply::load), ID);
        // Balances that existed before this record did are counted once.
        if (!supply.seeded) {
            // Balances that already exist when the record is first created count as mined, so the
            // caps include them.
            supply.adoptExistingCoins(level);
        }
        return supply;
    }

    /** Seeds the record from all current wallet balances, once per world. */
    private void adoptExistingCoins(ServerLevel level) {
        // The flag is set and marked dirty before iterating, so seeding is saved and runs only
        // once per world.
        seeded = true;
        setDirty();
        for (Wallet wallet : WalletStore.get(level).all().values()) {
            for (CoinMarket coin : CoinMarket.values()) {
                long units = coin.balanceUnits(wallet);
                if (units > 0) {
                    minedCoins.merge(coin, units / coin.unitsPerCoin, Double::sum);
                }
            }
        }
    }

    /** {@code coin}'s protocol supply cap in whole coins. */
    public static double capCoins(CoinMarket coin) {
        return ChainSpec.of(coin).capCoins();
    }

    public static boolean hasCap(CoinMarket coin) {
        return ChainSpec.of(coin).hasCap();
    }

    public double minedCoins(CoinMarket coin) {
        Double value = minedCoins.get(coin);
        return value == null ? 0 : value;
    }

    /** Coins left before {@code coin}'s protocol cap; infinite for uncapped coins. */
    public double remainingCoins(CoinMarket coin) {
        if (!hasCap(coin)) {
            return Double.POSITIVE_INFINITY;
        }
        // Mined coins can exceed the cap, through adopted balances or grants made while
        // enforcement was off; this clamps the remainder at 0.
        return Math.max(0, capCoins(coin) - minedCoins(coin));
    }

    /**
     * Grants as much of {@code units} (raw units of {@code coin}) as supply
     * allows and returns what was actually granted. Uncapped coins, or any
     * coin while cap enforcement is off, are granted in full.
     */
    public long grant(CoinMarket coin, long units) {
        // Zero or negative asks are neither granted nor recorded.
        if (units <= 0) {
            return 0;
        }
        // Without enforcement, grants are only recorded.
        if (!hasCap(coin) || !Config.ENFORCE_SUPPLY_CAP.get()) {
            // Unenforced grants are still recorded, so turning enforcement on later counts them
            // against the cap.
            record(coin, units);
            return units;
        }
        double remaining = remainingCoins(coin);
        if (remaining <= 0) {
            return 0;
        }
        double wanted = units / coin.unitsPerCoin;
        if (wanted <= remaining) {
            record(coin, units);
            return units;
        }
        // Not enough left for the whole ask: grant what fits, in whole units.
        long allowed = (long) Math.floor(remaining * coin.unitsPerCoin);
        if (allowed <= 0) {
            return 0;
        }
        record(coin, allowed);
        return allowed;
    }

    private void record(CoinMarket coin, long units) {
        minedCoins.merge(coin, units / coin.unitsPerCoin, Double::sum);
        setDirty();
    }

    /**
     * Reports that {@code coin} is mined out: the first time server-wide,
     * afterwards to {@code owner}, at most once per cooldown.
     */
    public void noteExhausted(MinecraftServer server, @Nullable UUID owner, CoinMarket coin) {
        // add returns true only the first time. The flag is saved, so the broadcast happens once
        // per world, and that first call sends no owner notice.
        if (announced.add(coin)) {
            setDirty();
            Component line = Component.translatable("news.prefix")
                .append(Component.translatable("news.coin.exhausted",
                    coin.ticker, String.format(Locale.ROOT, "%,.0f", capCoins(coin))));
            server.getPlayerList().broadcastSystemMessage(line, false);
            return;
        }
        // All ownerless notices share the "-" key, and therefore one cooldown.
        String key = (owner == null ? "-" : owner.toString()) + "/" + coin.name();
        long now = server.overworld().getGameTime();
        Long last = lastNotice.get(key);
        // 6000 ticks is five minutes at the standard 20 ticks per second. lastNotice is not saved,
        // so cooldowns reset on restart.
        if (last != null && now - last < NOTICE_COOLDOWN_TICKS) {
            return;
        }
        lastNotice.put(key, now);
        OwnerMessages.toOwner(server, owner,
            Component.translatable("mining.datacenter.coin_exhausted", coin.ticker));
    }

    private static CoinSupply load(CompoundTag tag, HolderLookup.Provider registries) {
        CoinSupply supply = new CoinSupply();
        // A record without the flag reads as false, so get seeds it from wallets again.
        supply.seeded = tag.getBoolean("seeded");
        for (CoinMarket coin : CoinMarket.values()) {
            if (tag.contains(coin.name())) {
                supply.minedCoins.put(coin, tag.getDouble(coin.name()));
            }
            if (tag.getBoolean(coin.name() + "_announced")) {
                supply.announced.add(coin);
            }
        }
        return supply;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Keys are coin names plus a "_announced" suffix, and must match those read in load.
        minedCoins.forEach((coin, coins) -> tag.putDouble(coin.name(), coins));
        announced.forEach(coin -> tag.putBoolean(coin.name() + "_announced", true));
        tag.putBoolean("seeded", seeded);
        return tag;
    }
}
