// Stand-in for NeoForge's ICapabilityProvider: answers a capability query for one object (e.g. a block entity).
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
