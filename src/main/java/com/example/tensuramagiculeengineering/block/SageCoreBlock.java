package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The sage core, an unbreakable block without collision.
 */
public class SageCoreBlock extends Block {

    public SageCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
