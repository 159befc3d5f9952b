package com.example.datacenter.hosting;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.wallet.Wallet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rack whose servers are rented out: it runs at full load whatever is downstream and pays the
 * owner for every byte its servers compute and every gigabyte of drive space they hold.
 */
public class HostingRackBlockEntity extends RackBlockEntity {

    /** What a customer pays per gigabyte computed; a 2005 single-core box earns about $100 a month. */
    private static final double USD_PER_GB_COMPUTED = 0.35;
    /** Storage rent per gigabyte-month when S3 opened in 2006, and the share it keeps every later year. */
    private static final double STORAGE_USD_PER_GB_MONTH_2006 = 0.15;
    private static final double STORAGE_RENT_PER_YEAR = 0.88;
    private static final double SECONDS_PER_MONTH = 30 * 86_400.0;

    /** Rent earned but not yet a whole cent. */
    private double owedCents;

    public HostingRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.HOSTING_RACK.get(), pos, state);
    }

    @Override
    protected boolean fullLoad(ServerLevel level) {
        return true;
    }

    @Override
    protected void deliver(ServerLevel level, long compute, double storageGb) {
        int years = Math.max(0, MiningEra.currentDate(level).getYear() - 2006);
        double storagePerGbMonth = STORAGE_USD_PER_GB_MONTH_2006 * Math.pow(STORAGE_RENT_PER_YEAR, years);
        double usd = compute / 1e9 * USD_PER_GB_COMPUTED
                + storageGb * storagePerGbMonth * MiningEra.fictionalSecondsPerTick() / SECONDS_PER_MONTH;
        usd *= LoadCurve.factor(level, 0.15);
        owedCents += usd * 100 * Config.HOSTING_INCOME_MULTIPLIER.get();
        long whole = (long) owedCents;
        if (whole <= 0) return;
        Wallet wallet = getOwner().wallet(level);
        if (wallet == null) return;
        owedCents -= whole;
        wallet.addUsdCents(whole);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble("owedCents", owedCents);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owedCents = tag.getDouble("owedCents");
    }
}
