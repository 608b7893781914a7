/*
 * A plain block with no state or block entity; construction hands the given properties straight to
 * Block.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The glass block of the reactor.
 */
public class ReactorGlassBlock extends Block {

    public ReactorGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
