package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The infused magicule extractor. Its state carries the standard tier's own property object
 * {@link MagiculeExtractorBlock#LIT}, off when placed; its block entity is built with the infused type.
 */
public class InfusedMagiculeExtractorBlock extends Block implements EntityBlock {

    public InfusedMagiculeExtractorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(MagiculeExtractorBlock.LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(MagiculeExtractorBlock.LIT);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MagiculeExtractorBlockEntity(ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR.get(), pos, state);
    }
}
