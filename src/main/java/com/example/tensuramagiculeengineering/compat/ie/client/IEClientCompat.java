package com.example.tensuramagiculeengineering.compat.ie.client;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Client hooks for Immersive Engineering. ClientModEvents calls them only when Immersive
 * Engineering is installed; this build has no Immersive Engineering content, so they register
 * nothing.
 */
public final class IEClientCompat {

    /**
     * Only holds static hooks and is never instantiated.
     */
    private IEClientCompat() {
    }

    public static void registerManual() {
        // No manual entries to add.
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // No Immersive Engineering content to draw.
    }

    public static void registerModels(ModelEvent.RegisterAdditional event) {
        // No Immersive Engineering content to load.
    }
}
