package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.registry.ModBlocks;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Tints for the two conduits, as ARGB with full alpha. A placed conduit is tinted by its block;
 * every conduit item gets the one item tint.
 */
public final class ConduitColours {

    /** The magicule conduit's blue. */
    private static final int MAGICULE = 0xFF3FA9F5;

    /** The magisteel conduit's violet. */
    private static final int MAGISTEEL = 0xFF8E7CC3;

    /**
     * Only holds static helpers and is never instantiated.
     */
    private ConduitColours() {
    }

    /** The block tint: violet for the magisteel conduit, blue for any other state. */
    public static int tint(BlockState state) {
        return state.getBlock() == ModBlocks.MAGISTEEL_CONDUIT.get() ? MAGISTEEL : MAGICULE;
    }

    /** The item tint. Alpha is 0xFF, since an item tint with zero alpha draws the item invisible. */
    public static int itemTint() {
        return MAGICULE;
    }
}
