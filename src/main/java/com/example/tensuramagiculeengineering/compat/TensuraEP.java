package com.example.tensuramagiculeengineering.compat;

import net.neoforged.fml.ModList;

/** Bridge to Tensura's existence points (EP); it is on only when Tensura is installed. */
public final class TensuraEP {

    /** Whether Tensura is installed; set by {@link #init()}. */
    private static boolean available = false;

    private TensuraEP() {}

    public static void init() {
        // Without the mod loaded, available stays false and the bridge stays off.
        available = ModList.get().isLoaded("tensura");
    }
}
