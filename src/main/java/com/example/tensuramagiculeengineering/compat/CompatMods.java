package com.example.tensuramagiculeengineering.compat;

import net.neoforged.fml.ModList;

/**
 * Which optional mods are installed. The flags are read from the mod list when this class loads,
 * without touching any class of those mods.
 */
public final class CompatMods {

    /** True when Create is installed. */
    public static final boolean CREATE = ModList.get().isLoaded("create");
    /** True when Immersive Engineering is installed. */
    public static final boolean IMMERSIVE_ENGINEERING = ModList.get().isLoaded("immersiveengineering");

    /**
     * Holds static flags only and is never instantiated.
     */
    private CompatMods() {
    }
}
