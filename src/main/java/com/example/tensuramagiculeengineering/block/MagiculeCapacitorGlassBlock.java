/*
 * A plain block with no state or block entity; its constructor hands the given properties
 * unchanged to Block.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The glass block of the magicule capacitor.
 */
public class MagiculeCapacitorGlassBlock extends Block {

    public MagiculeCapacitorGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
