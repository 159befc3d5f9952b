// Stand-in for Minecraft's Fluid: a fluid kind; source and flowing forms count as the same fluid.
package net.minecraft.world.level.material;

public abstract class Fluid {
    public boolean isSame(Fluid other) { return other == this; }
}
