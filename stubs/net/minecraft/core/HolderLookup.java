// Stand-in for the game (not the real game): lookups of registries, passed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    /** What saving and loading get to find registry entries. */
    interface Provider {
    }
}
