package com.example.datacenter.wallet;

import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.mining.CoinSupply;
import com.example.datacenter.trading.CoinMarket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

// Per-owner mining wallet: coin balances plus USD cash. All lookups go
// through WalletStore.
public class Wallet {

    // Unit scales: each supported chain's smallest indivisible unit, so rewards can
    // be tiny fractions but totals never accumulate floating-point drift.
    private static final double SATOSHI_PER_BTC = 100_000_000.0;          // 1e8
    private static final double ETH_UNITS_PER_ETH = 100_000_000.0;        // 1e8
    private static final double SOMPI_PER_KAS = 100_000_000.0;            // 1e8
    private static final double MOJO_PER_XCH = 1_000_000_000_000.0;       // 1e12
    private static final double ATOMIC_UNITS_PER_XMR = 1_000_000_000_000.0; // 1e12
    private static final double LITOSHI_PER_LTC = 100_000_000.0;          // 1e8
    private static final double KOINU_PER_DOGE = 100_000_000.0;           // 1e8
    private static final double CENTS_PER_USD = 100.0;

    // Coin balances indexed by CoinMarket.ordinal(), held in each coin's integer
    // unit (satoshi, mojo, sompi, ...). One array covers every supported chain so
    // adding a coin adds no fields here. Fixed point so balances can't drift.
    private final long[] units = new long[CoinMarket.values().length];
    // Local USD cash, used while the wallet doesn't delegate to the ledger.
    // Stored as integer cents for the same reason as the coin balances above.
    private long usdCents;

    // Shared USD ledger. Once set and this wallet has an owner, cash lives there;
    // wallets without an owner keep a local balance.
    private static UsdLedger ledger;
    private UUID owner;
    private MinecraftServer server;

    public static void setLedger(UsdLedger newLedger) {
        ledger = newLedger;
    }

    // Fired whenever this wallet's contents change, so the store can flag itself
    // for saving. No-op until bound.
    private Runnable dirtyCallback = () -> {};

    void bind(Runnable callback) {
        this.dirtyCallback = callback;
    }

    void bindOwner(MinecraftServer server, UUID owner) {
        this.server = server;
        this.owner = owner;
        // Move any locally held cash into the ledger once the wallet delegates.
        if (usdCents != 0 && delegated()) {
            ledger.deposit(server, owner, usdCents);
            usdCents = 0;
            setDirty();
        }
    }

    private boolean delegated() {
        return ledger != null && server != null && owner != null;
    }

    private void setDirty() {
        dirtyCallback.run();
    }

    public static Wallet get(ServerLevel level, UUID owner) {
        return WalletStore.get(level).wallet(owner);
    }

    public static Wallet of(Player player) {
        return WalletStore.walletOf(player);
    }

    public static final Wallet UNOWNED = new Wallet();

    public boolean isEmpty() {
        for (long u : units) {
            if (u != 0) {
                return false;
            }
        }
        return getUsdCents() == 0;
    }

    public void absorb(Wallet other) {
        for (int i = 0; i < units.length; i++) {
            units[i] += other.units[i];
        }
        addUsdCents(other.getUsdCents());
        setDirty();
    }

    // --- Generic per-market (coin / cash) balances ---

    /** Balance of one coin in its integer unit (satoshi, mojo, ...). */
    public long units(CoinMarket market) {
        return units[market.ordinal()];
    }

    /** Balance of one coin expressed as decimal coins. */
    public double coins(CoinMarket market) {
        return units(market) / market.unitsPerCoin;
    }

    /** Add units of any coin. */
    public void add(CoinMarket market, long amount) {
        if (amount == 0) {
            return;
        }
        units[market.ordinal()] += amount;
        setDirty();
    }

    /** Sell up to amount units of a coin at the given USD-per-coin rate. Returns earned cents. */
    public long sell(CoinMarket market, long amount, double usdPerCoin) {
        long selling = Math.min(Math.max(amount, 0), units(market));
        if (selling <= 0) {
            return 0;
        }
        long cents = Math.round(selling / market.unitsPerCoin * usdPerCoin * CENTS_PER_USD);
        units[market.ordinal()] -= selling;
        setDirty();
        addUsdCents(cents);
        return cents;
    }

    /** Sell all of a coin held at the given USD-per-coin rate. Returns earned cents. */
    public long sellAll(CoinMarket market, double usdPerCoin) {
        return sell(market, units(market), usdPerCoin);
    }

    // --- Convenience accessors per coin ---

    public double getBtc() {
        return coins(CoinMarket.BTC);
    }

    public double getEth() {
        return coins(CoinMarket.ETH);
    }

    public double getKas() {
        return coins(CoinMarket.KAS);
    }

    public double getXch() {
        return coins(CoinMarket.XCH);
    }

    public double getXmr() {
        return coins(CoinMarket.XMR);
    }

    public double getLtc() {
        return coins(CoinMarket.LTC);
    }

    public double getDoge() {
        return coins(CoinMarket.DOGE);
    }

    public double getUsd() {
        return getUsdCents() / CENTS_PER_USD;
    }

    public long getBtcSatoshi() {
        return units(CoinMarket.BTC);
    }

    public long getEthUnits() {
        return units(CoinMarket.ETH);
    }

    public long getKasSompi() {
        return units(CoinMarket.KAS);
    }

    public long getXchMojo() {
        return units(CoinMarket.XCH);
    }

    public long getXmrAtomicUnits() {
        return units(CoinMarket.XMR);
    }

    public long getLtcLitoshi() {
        return units(CoinMarket.LTC);
    }

    public long getDogeKoinu() {
        return units(CoinMarket.DOGE);
    }

    public long getUsdCents() {
        return delegated() ? ledger.balance(server, owner) : usdCents;
    }

    public void addBtcSatoshi(long amount) {
        add(CoinMarket.BTC, amount);
    }

    public void addEthUnits(long amount) {
        add(CoinMarket.ETH, amount);
    }

    public void addKasSompi(long amount) {
        add(CoinMarket.KAS, amount);
    }

    public void addXchMojo(long amount) {
        add(CoinMarket.XCH, amount);
    }

    public void addXmrAtomicUnits(long amount) {
        add(CoinMarket.XMR, amount);
    }

    public void addLtcLitoshi(long amount) {
        add(CoinMarket.LTC, amount);
    }

    public void addDogeKoinu(long amount) {
        add(CoinMarket.DOGE, amount);
    }

    /**
     * Credit freshly mined coins. When a server is known, the global coin
     * supply clips the grant and the owner is told if the coin ran out.
     * Whatever is credited also counts toward the leaderboard.
     */
    public void mined(CoinMarket market, long amount) {
        if (amount == 0) {
            return;
        }
        if (server != null && server.overworld() != null) {
            CoinSupply supply = CoinSupply.get(server.overworld());
            long wanted = amount;
            amount = supply.grant(market, amount);
            if (amount < wanted) {
                supply.noteExhausted(server, owner, market);
            }
            if (amount <= 0) {
                return;
            }
        }
        market.add(this, amount);
        Leaderboard.mined(server, owner, market, amount);
    }

    public void addUsdCents(long amount) {
        if (amount == 0) {
            return;
        }
        if (delegated()) {
            ledger.deposit(server, owner, amount);
            return;
        }
        usdCents += amount;
        setDirty();
    }

    public long sellBtc(long satoshiAmount, double usdPerBtc) {
        return sell(CoinMarket.BTC, satoshiAmount, usdPerBtc);
    }

    public long sellAllBtc(double usdPerBtc) {
        return sellAll(CoinMarket.BTC, usdPerBtc);
    }

    public long sellEth(long ethUnitAmount, double usdPerEth) {
        return sell(CoinMarket.ETH, ethUnitAmount, usdPerEth);
    }

    public long sellAllEth(double usdPerEth) {
        return sellAll(CoinMarket.ETH, usdPerEth);
    }

    public long sellKas(long kasSompiAmount, double usdPerKas) {
        return sell(CoinMarket.KAS, kasSompiAmount, usdPerKas);
    }

    public long sellAllKas(double usdPerKas) {
        return sellAll(CoinMarket.KAS, usdPerKas);
    }

    public long sellXch(long xchMojoAmount, double usdPerXch) {
        return sell(CoinMarket.XCH, xchMojoAmount, usdPerXch);
    }

    public long sellAllXch(double usdPerXch) {
        return sellAll(CoinMarket.XCH, usdPerXch);
    }

    public long sellXmr(long xmrAtomicAmount, double usdPerXmr) {
        return sell(CoinMarket.XMR, xmrAtomicAmount, usdPerXmr);
    }

    public long sellAllXmr(double usdPerXmr) {
        return sellAll(CoinMarket.XMR, usdPerXmr);
    }

    public long sellLtc(long litoshiAmount, double usdPerLtc) {
        return sell(CoinMarket.LTC, litoshiAmount, usdPerLtc);
    }

    public long sellAllLtc(double usdPerLtc) {
        return sellAll(CoinMarket.LTC, usdPerLtc);
    }

    public long sellDoge(long koinuAmount, double usdPerDoge) {
        return sell(CoinMarket.DOGE, koinuAmount, usdPerDoge);
    }

    public long sellAllDoge(double usdPerDoge) {
        return sellAll(CoinMarket.DOGE, usdPerDoge);
    }

    /** Debit cash if there's enough. Returns false (and changes nothing) on insufficient funds. */
    public boolean trySpendUsdCents(long cents) {
        if (cents <= 0) {
            return false;
        }
        if (delegated()) {
            return ledger.withdraw(server, owner, cents);
        }
        if (usdCents < cents) {
            return false;
        }
        usdCents -= cents;
        setDirty();
        return true;
    }

    // --- per-wallet NBT, written and read only by WalletStore ---

    void readFrom(CompoundTag tag) {
        for (CoinMarket market : CoinMarket.values()) {
            units[market.ordinal()] = tag.getLong(market.nbtKey);
        }
        usdCents = tag.getLong("usdCents");
    }

    CompoundTag writeTo(CompoundTag tag) {
        for (CoinMarket market : CoinMarket.values()) {
            tag.putLong(market.nbtKey, units[market.ordinal()]);
        }
        tag.putLong("usdCents", usdCents);
        return tag;
    }
}
