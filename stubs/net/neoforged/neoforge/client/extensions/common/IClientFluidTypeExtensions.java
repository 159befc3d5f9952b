// Stand-in for NeoForge's IClientFluidTypeExtensions: how a fluid type looks on the client.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;

public interface IClientFluidTypeExtensions {
    default int getTintColor() { return 0xFFFFFFFF; }
    ResourceLocation getStillTexture();
    ResourceLocation getFlowingTexture();
}
