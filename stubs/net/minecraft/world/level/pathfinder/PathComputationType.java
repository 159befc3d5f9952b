// Stand-in for Minecraft's PathComputationType: the kind of mover a path is for.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType {
    /**
     * Only LAND here; Minecraft also has WATER and AIR.
     */
    LAND
}
