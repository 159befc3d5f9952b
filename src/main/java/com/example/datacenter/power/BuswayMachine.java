package com.example.datacenter.power;

import com.example.datacenter.wallet.OwnedMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.energy.EnergyStorage;

public interface BuswayMachine extends OwnedMachine {

    EnergyStorage getEnergyStorage();

    /** Which family of bus unit this machine takes its place among. */
    Family busFamily();

    Level getLevel();

    BlockPos getBlockPos();

    boolean isRemoved();

    /** The kind of bus unit; only units of the same family join one run. */
    enum Family {
        ASIC,
        RACK
    }
}
