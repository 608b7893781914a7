package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The frame block of the culling field.
 */
public class CullingFrameBlock extends Block {

    public CullingFrameBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
