package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.dungeon.DungeonManager;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One block of a floor's 3x3 gate pad. The return pad leads back out; the descent pad leads down once the
 * floor's guardian has fallen and {@code OPEN} is set. Players walk into it, so it has no collision.
 */
public class DungeonGateBlock extends Block {
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<Kind> KIND = EnumProperty.create("kind", Kind.class);

    /** Which pad a gate block belongs to. */
    public enum Kind implements StringRepresentable {
        RETURN,
        DESCENT;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public DungeonGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(KIND, Kind.RETURN).setValue(OPEN, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(KIND, OPEN);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide || !(entity instanceof ServerPlayer player)) return;
        if (state.getValue(OPEN)) {
            DungeonManager.onGate(player, pos, state.getValue(KIND));
        } else if (state.getValue(KIND) == Kind.DESCENT) {
            DungeonManager.sealed(player);
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Every change is recorded; restoring compares only the block, so a gate opened by defeat stays open.
        DungeonManager.restoreLater(level, pos, state);
        super.onRemove(state, level, pos, newState, moving);
    }
}
