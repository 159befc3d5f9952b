// Stand-in for Minecraft's HolderLookup: here only its Provider, the registry context passed to save/load code.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
