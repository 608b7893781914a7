/*
 * A plain casing block with no state properties and no block entity; all of its behaviour comes
 * from Block and the properties passed in.
 */
package com.example.tensuramagiculeengineering.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The casing block of the magicule capacitor.
 */
public class MagiculeCapacitorCasingBlock extends Block {

    public MagiculeCapacitorCasingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
