/*
 * A plain block with no state or block entity; the constructor passes its properties unchanged to
 * Block.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The casing block of the reactor.
 */
public class ReactorCasingBlock extends Block {

    public ReactorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
