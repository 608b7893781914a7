package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The research field, an unbreakable block that drops nothing.
 */
public class ResearchFieldBlock extends Block {

    public ResearchFieldBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
