// Stand-in for Minecraft's FeatureFlagSet: the experimental features a content object needs (always the default set here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet DEFAULT = new FeatureFlagSet();

    private FeatureFlagSet() {}
}
