// Stand-in for Ponder's PonderSceneRegistrationHelper: starts scene registration for a set of components.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    MultiSceneBuilder forComponents(Iterable<? extends T> components);
}
