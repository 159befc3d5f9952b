/*
 * Sells power to neighbouring machines and to cables, caps what each connection delivers per tick,
 * and bills the cost to the owner's wallet. Each server tick, tick() first calls settle(), which
 * closes the previous game tick's delivery count and charges the whole cents owed. It then offers
 * the remaining allowance to every adjacent receiver. Cable pulls through the feed reach the same
 * supply() path, so both routes share one per-tick counter and one bill. A static per-level total
 * lets the site capacity limit every connection in that level together.
 */
package com.example.datacenter.grid;

import com.example.datacenter.Config;
import com.example.datacenter.hosting.LoadCurve;
import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.Wallet;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * The utility feed. It pushes power into every machine touching it and lets cables pull from it,
 * within the contracted capacity, the world's interconnect and the owner's own limit, and bills
 * every kWh to the owner's wallet at the real US industrial rate of the in-world date. No money,
 * no power.
 */
public class GridConnectionBlockEntity extends MachineBlockEntity {

    /** Menu buttons: lower / raise the owner's limit by 1 kW (0 = no limit). */
    public static final int LIMIT_DOWN_BUTTON = 0, LIMIT_UP_BUTTON = 1;

    /** US average industrial electricity price (EIA), cents per kWh, 1999 to 2025. */
    private static final int FIRST_YEAR = 1999;
    private static final double[] CENTS_PER_KWH = {
            4.43, 4.64, 5.05, 4.88, 5.11, 5.25, 5.73, 6.16, 6.39, 6.83, 6.81, 6.77, 6.82, 6.67,
            6.89, 7.10, 6.91, 6.76, 6.88, 6.92, 6.81, 6.67, 7.18, 8.32, 8.05, 8.10, 8.50};

    /** FE drawn from the grid this tick across the world: [game time, FE]. */
    private static final Map<Level, long[]> SITE_DRAW = new WeakHashMap<>();

    /**
     * Only gives energy. Its stored and maximum amounts both report the live allowance, and
     * reading either one can trigger settle() for a new game tick.
     */
    private final IEnergyStorage feed = new IEnergyStorage() {
        @Override public int receiveEnergy(int toReceive, boolean simulate) { return 0; }
        @Override public int extractEnergy(int toExtract, boolean simulate) { return supply(toExtract, simulate); }
        @Override public int getEnergyStored() { return allowance(); }
        @Override public int getMaxEnergyStored() { return allowance(); }
        @Override public boolean canExtract() { return true; }
        @Override public boolean canReceive() { return false; }
    };

    /**
     * limitKw is the owner's cap, where 0 means no cap. owedCents holds the fractional cents not
     * yet charged, billedCents the total charged so far, and unpaid blocks all supply.
     */
    private int limitKw;
    private double owedCents;
    private long billedCents;
    private boolean unpaid;
    /**
     * Starts at a game time that is never real, so the first settle() after placing or loading
     * always runs.
     */
    private long tick = Long.MIN_VALUE;
    private int deliveredThisTick;
    private int lastDelivered;

    /**
     * Mirrors filled on the client by the container-data sync, read only by the screen.
     */
    private int clientLimitKw, clientLastDelivered, clientUnpaid;
    private long clientBilledCents;
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addInt(() -> limitKw, v -> clientLimitKw = v)
            .addInt(() -> lastDelivered, v -> clientLastDelivered = v)
            .addPlain(() -> unpaid ? 1 : 0, v -> clientUnpaid = v)
            .addLong(() -> billedCents, v -> clientBilledCents = v)
            .build();

    public GridConnectionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GRID_CONNECTION.get(), pos, state, 0);
    }

    /** The face cables pull from; it takes nothing in. */
    public IEnergyStorage getFeed() { return feed; }

    @Override public ContainerData getDataAccess() { return dataAccess; }
    public int getClientLimitKw() { return clientLimitKw; }
    public int getClientLastDelivered() { return clientLastDelivered; }
    public boolean isClientUnpaid() { return clientUnpaid != 0; }
    public long getClientBilledCents() { return clientBilledCents; }

    /** Cents per kWh on {@code year}, before {@code grid.priceMultiplier}. */
    public static double centsPerKwh(int year) {
        // Clamps the year to the table, so years before 1999 use the first entry and years after
        // 2025 use the last.
        return CENTS_PER_KWH[Math.max(0, Math.min(CENTS_PER_KWH.length - 1, year - FIRST_YEAR))];
    }

    @Override
    public boolean onButton(Player player, int id) {
        if (id != LIMIT_DOWN_BUTTON && id != LIMIT_UP_BUTTON) return false;
        // Lowering from 0 stays at 0, which means no owner limit rather than a 0 kW cap.
        limitKw = Math.max(0, limitKw + (id == LIMIT_UP_BUTTON ? 1 : -1));
        setChanged();
        return true;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, GridConnectionBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        be.settle(serverLevel);
        // Each face gets what is left of the allowance, and the loop stops once it is gone. Only
        // the amount the target actually accepted is supplied and billed.
        for (Direction d : Direction.values()) {
            IEnergyStorage target = level.getCapability(Capabilities.EnergyStorage.BLOCK, pos.relative(d), d.getOpposite());
            if (target == null || !target.canReceive()) continue;
            int offer = be.supply(Integer.MAX_VALUE, true);
            if (offer <= 0) break;
            be.supply(target.receiveEnergy(offer, false), false);
        }
    }

    /** Starts a new tick: pays the bill so far; an owner who cannot pay gets no power. */
    private void settle(ServerLevel level) {
        long now = level.getGameTime();
        // Runs at most once per game tick, whether reached from tick() or from a cable's pull
        // through allowance().
        if (tick == now) return;
        tick = now;
        lastDelivered = deliveredThisTick;
        deliveredThisTick = 0;
        // Truncates the bill to whole cents and keeps the fraction in owedCents. For example, 12.7
        // owed charges 12 and leaves 0.7.
        long whole = (long) owedCents;
        Wallet wallet = getOwner().wallet(level);
        // A missing wallet counts as unpaid even when nothing is owed. A failed payment leaves the
        // debt in place, and it is retried on the next tick.
        if (wallet != null && (whole <= 0 || wallet.trySpendUsdCents(whole))) {
            owedCents -= whole;
            billedCents += whole;
            unpaid = false;
        } else {
            unpaid = true;
        }
        setChanged();
    }

    /** FE this connection may still deliver this tick. */
    private int allowance() {
        // A debt left unpaid returns 0 here before settle() can retry; the second check covers a
        // settle() that has just failed.
        if (!(level instanceof ServerLevel serverLevel) || unpaid) return 0;
        settle(serverLevel);
        if (unpaid) return 0;
        long cap = Integer.MAX_VALUE;
        // kW × 1000 gives FE per tick, since 1 FE/t is 1 W. Example: a 100 kW contract, a 20 kW
        // owner limit and 5000 FE already given leave 15000; a 1000 kW site cap with 990000 FE
        // drawn site-wide lowers that to 10000.
        if (Config.GRID_CONNECTION_KW.get() > 0) cap = Config.GRID_CONNECTION_KW.get() * 1000L;
        if (limitKw > 0) cap = Math.min(cap, limitKw * 1000L);
        cap -= deliveredThisTick;
        if (Config.GRID_SITE_CAPACITY_KW.get() > 0) cap = Math.min(cap, Config.GRID_SITE_CAPACITY_KW.get() * 1000L - siteDraw(level)[1]);
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, cap));
    }

    private static long[] siteDraw(Level level) {
        // The pair resets to zero on the first access in a new game time, so the total covers only
        // the current tick.
        long[] draw = SITE_DRAW.computeIfAbsent(level, l -> new long[] {Long.MIN_VALUE, 0});
        if (draw[0] != level.getGameTime()) {
            draw[0] = level.getGameTime();
            draw[1] = 0;
        }
        return draw;
    }

    /** Delivers up to {@code wanted} FE and bills it; returns what was delivered. */
    private int supply(int wanted, boolean simulate) {
        int given = Math.min(Math.max(0, wanted), allowance());
        if (simulate || given <= 0) return given;
        deliveredThisTick += given;
        siteDraw(level)[1] += given;
        // FE per tick × seconds per tick gives joules, and ÷ 3.6 million gives kWh. If a tick
        // stood for 36 s, 1000 FE would be 0.01 kWh, scaled by the load curve with a 0.25 swing.
        double kwh = given * MiningEra.fictionalSecondsPerTick() / 3_600_000.0 * LoadCurve.factor(level, 0.25);
        owedCents += kwh * centsPerKwh(MiningEra.currentDate(level).getYear()) * Config.GRID_PRICE_MULTIPLIER.get();
        return given;
    }

    /**
     * The tick marker and the delivery counters are not saved, so after loading the first settle()
     * always runs and lastDelivered starts at 0.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("limitKw", limitKw);
        tag.putDouble("owedCents", owedCents);
        tag.putLong("billedCents", billedCents);
        tag.putBoolean("unpaid", unpaid);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        limitKw = tag.getInt("limitKw");
        owedCents = tag.getDouble("owedCents");
        billedCents = tag.getLong("billedCents");
        unpaid = tag.getBoolean("unpaid");
    }
}
