package com.example.tensuramagiculeengineering.compat.create;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;

import org.slf4j.Logger;

/**
 * Entry point of the Create integration, reached only when Create is installed.
 */
public final class CreateCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds static entry points only and is never instantiated.
     */
    private CreateCompat() {
    }

    /**
     * Registers the Create content on the mod bus. There is no Create content to register, so it
     * only says so in the log.
     */
    public static void register(IEventBus modEventBus) {
        LOGGER.info("Create is installed, but this mod registers no Create content.");
    }
}
