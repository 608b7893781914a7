package com.example.tensuramagiculeengineering.compat;

import net.neoforged.fml.ModList;

/** Bridge to FTB Teams; it is on only when FTB Teams is installed. */
public final class FtbTeams {

    /** Whether FTB Teams is installed; set by {@link #init()}. */
    private static boolean available = false;

    private FtbTeams() {}

    public static void init() {
        // Without the mod loaded, available stays false and the bridge stays off.
        available = ModList.get().isLoaded("ftbteams");
    }
}
