package com.example.tensuramagiculeengineering.compat.create.client;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Client hooks for Create. ClientModEvents calls them only when Create is installed; this build
 * has no Create content, so they register nothing.
 */
public final class CreateClientCompat {

    /**
     * Only holds static hooks and is never instantiated.
     */
    private CreateClientCompat() {
    }

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // No Create content to draw.
    }

    public static void registerModels(ModelEvent.RegisterAdditional event) {
        // No Create content to load.
    }
}
