// Stand-in for the game (not the real game): feature flags are not rebuilt; every menu is enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {}
}
