package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A resonance coil of the reactor. It has no state of its own, so its light is the same for
 * every state.
 */
public class ResonanceCoilBlock extends Block {

    public ResonanceCoilBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Light level of the coil: 0 for every state, since the coil has no state that could raise it. */
    public static int lightFor(BlockState state) {
        return 0;
    }
}
