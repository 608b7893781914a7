package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Magi glow: a light source of level 15 that counts as air and as replaceable space.
 */
public class MagiGlowBlock extends Block {

    public MagiGlowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
