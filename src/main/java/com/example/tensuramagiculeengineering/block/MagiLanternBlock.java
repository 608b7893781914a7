package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The magi lantern, a lantern with a constant light of 15.
 */
public class MagiLanternBlock extends Block {

    public MagiLanternBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
