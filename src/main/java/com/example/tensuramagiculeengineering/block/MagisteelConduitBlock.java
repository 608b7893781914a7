/*
 * A stateless block whose block entity is MagiculeConduitBlockEntity built with the
 * MAGISTEEL_CONDUIT type.
 */
package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The magisteel conduit. It shares the magicule conduit's block entity class, built with the
 * magisteel conduit type.
 */
public class MagisteelConduitBlock extends Block implements EntityBlock {

    public MagisteelConduitBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The class is the same as the magicule conduit's, so this type argument is the only thing
        // separating the two; passing MAGICULE_CONDUIT here would give both conduits the same
        // type.
        return new MagiculeConduitBlockEntity(ModBlockEntities.MAGISTEEL_CONDUIT.get(), pos, state);
    }
}
