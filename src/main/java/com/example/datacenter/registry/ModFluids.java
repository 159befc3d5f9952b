/*
 * Registers one fluid type and its source and flowing fluids. The two fluids share properties that
 * name all three holders, so each can reach the other and the type once the registries fire.
 * register must add both registers to the mod bus.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Hot water: what water-cooled machines hand back, 20 K warmer than it came in. */
public final class ModFluids {
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, DataCenterMod.MODID);
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, DataCenterMod.MODID);

    /**
     * FluidType temperatures are in kelvin.
     */
    public static final DeferredHolder<FluidType, FluidType> HOT_WATER_TYPE = FLUID_TYPES.register("hot_water",
            () -> new FluidType(FluidType.Properties.create().temperature(313)));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> HOT_WATER = FLUIDS.register("hot_water",
            () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> HOT_WATER_FLOWING = FLUIDS.register("flowing_hot_water",
            () -> new BaseFlowingFluid.Flowing(properties()));

    private ModFluids() {}

    /**
     * Builds a new Properties per call; the holders in it are resolved lazily, which lets the
     * source and flowing fluid refer to each other although neither exists when this runs.
     */
    private static BaseFlowingFluid.Properties properties() {
        return new BaseFlowingFluid.Properties(HOT_WATER_TYPE, HOT_WATER, HOT_WATER_FLOWING);
    }

    public static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
    }
}
