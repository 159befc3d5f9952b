// Stand-in for Minecraft's WaterFluid: water, as source and as flowing water.
package net.minecraft.world.level.material;

public abstract class WaterFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }

    @Override public Fluid getSource() { return Fluids.WATER; }

    public static class Source extends WaterFluid {
    }

    public static class Flowing extends WaterFluid {
    }
}
