// Stand-in for NeoForge's IClientFluidTypeExtensions.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;

public interface IClientFluidTypeExtensions {
    default int getTintColor() { return 0xFFFFFFFF; }
    ResourceLocation getStillTexture();
    ResourceLocation getFlowingTexture();
}
