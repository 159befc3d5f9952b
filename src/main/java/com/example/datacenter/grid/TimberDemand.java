package com.example.datacenter.grid;

import com.example.datacenter.Config;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The world's appetite for timber: every dollar of wood sold at opening prices pushes the Log
 * Buyer's prices down for good, halving their distance to the floor every
 * {@code economy.timberHalfLifeUsd} dollars.
 */
public class TimberDemand extends SavedData {

    private static final SavedData.Factory<TimberDemand> FACTORY = new SavedData.Factory<>(TimberDemand::new, TimberDemand::load);

    /** Dollars of wood bought so far, counted at opening prices. */
    private double soldUsd;

    public static TimberDemand get(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(FACTORY, "datacenter_timber");
    }

    /** Today's price as a fraction of the opening price. */
    public double priceFactor() {
        double floor = Config.TIMBER_DEMAND_FLOOR.get();
        return floor + (1.0 - floor) * Math.pow(0.5, soldUsd / Config.TIMBER_HALF_LIFE_USD.get());
    }

    /** Buys {@code count} items opening at {@code openingCents} each; returns the cents paid. */
    public long buy(long openingCents, int count) {
        double paid = 0;
        for (int i = 0; i < count; i++) {
            paid += openingCents * priceFactor();
            soldUsd += openingCents / 100.0;
        }
        setDirty();
        return Math.round(paid);
    }

    public double getSoldUsd() {
        return soldUsd;
    }

    private static TimberDemand load(CompoundTag tag, HolderLookup.Provider registries) {
        TimberDemand demand = new TimberDemand();
        demand.soldUsd = tag.getDouble("soldUsd");
        return demand;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putDouble("soldUsd", soldUsd);
        return tag;
    }
}
