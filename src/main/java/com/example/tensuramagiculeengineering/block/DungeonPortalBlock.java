package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.dungeon.DungeonManager;
import com.example.tensuramagiculeengineering.dungeon.Dungeons;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The dungeon door: a 5 block wide, 5 block tall arch. The main block (bottom middle) owns the
 * state; the other 24 positions hold {@link DungeonPortalPartBlock} parts.
 *
 * <h3>The door</h3>
 * The door opens while a non-spectator player is near it and closes again once none is. The
 * {@code OPEN} state drives the shapes, sounds and the teleport; clients animate the swing locally
 * in {@link DungeonPortalBlockEntity}.
 *
 * <h3>Multiblock integrity</h3>
 * {@link #placeParts} puts every part down, and the main block re-places missing parts every
 * {@link #POLL} ticks, only into replaceable spaces or over its own parts. Removing the main block
 * removes its parts.
 */
public class DungeonPortalBlock extends Block implements EntityBlock {
    public static final MapCodec<DungeonPortalBlock> CODEC = simpleCodec(DungeonPortalBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;

    /** How often the main block re-checks the world, in ticks. */
    private static final int POLL = 10;

    public DungeonPortalBlock(BlockBehaviour.Properties p) {
        super(p);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(OPEN, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, OPEN);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DungeonPortalBlockEntity(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client ticks the block entity, for the swing animation. Server behaviour runs
        // from the scheduled block tick.
        if (level.isClientSide && type == ModBlockEntities.DUNGEON_PORTAL.get()) {
            return (l, p, s, b) -> DungeonPortalBlockEntity.clientTick(l, p, s, (DungeonPortalBlockEntity) b);
        }
        return null;
    }

    // ---- placement ----

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The door faces back toward the player placing it.
        Direction facing = context.getHorizontalDirection().getOpposite();
        Level level = context.getLevel();
        BlockPos main = context.getClickedPos();
        // Every part lands on a replaceable block inside the world, or the multiblock can't go up
        // at all — never half-build it into terrain.
        for (int part = 0; part < DungeonPortalShapes.PARTS; part++) {
            if (part == DungeonPortalShapes.MAIN) continue;
            BlockPos at = DungeonPortalShapes.partPos(main, facing, part);
            // Rows only go upward from the main block, so the top is the only height limit to
            // check. getMaxBuildHeight is exclusive.
            if (at.getY() >= level.getMaxBuildHeight()
                    || !level.getWorldBorder().isWithinBounds(at)
                    || !level.getBlockState(at).canBeReplaced(context)) return null;
        }
        // Returning null above cancels the whole placement.
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // This pass is not limited to missing parts, because getStateForPlacement already checked
        // that every spot was replaceable.
        placeParts(level, pos, state, false);
    }

    /** Rewrite every part to match the main block's current state; only into replaceable spaces
     *  or over existing parts when {@code onlyMissing}, so the repair never overwrites terrain. */
    private static void placeParts(Level level, BlockPos main, BlockState self, boolean onlyMissing) {
        Direction facing = self.getValue(FACING);
        for (int part = 0; part < DungeonPortalShapes.PARTS; part++) {
            if (part == DungeonPortalShapes.MAIN) continue;
            BlockPos at = DungeonPortalShapes.partPos(main, facing, part);
            BlockState current = level.getBlockState(at);
            BlockState want = partState(self, part);
            // Skipping matching states avoids a block update per part on every poll.
            if (current.equals(want)) continue;
            // Any portal part counts here, including one that belongs to a neighbouring portal.
            if (onlyMissing && !current.canBeReplaced() && !current.is(ModBlocks.DUNGEON_PORTAL_PART.get())) continue;
            level.setBlock(at, want, Block.UPDATE_ALL);
        }
    }

    private static BlockState partState(BlockState self, int part) {
        return ModBlocks.DUNGEON_PORTAL_PART.get().defaultBlockState()
                .setValue(DungeonPortalPartBlock.FACING, self.getValue(FACING))
                .setValue(DungeonPortalPartBlock.PART, part)
                .setValue(DungeonPortalPartBlock.OPEN, self.getValue(OPEN));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // A state change of this same block, such as OPEN flipping, keeps the running loop. Only a
        // fresh placement starts a new one.
        if (!old.is(this)) level.scheduleTick(pos, this, POLL);
    }

    // ---- the door ----

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The scheduled tick is this block's polling loop; a random tick only restarts it if the
        // scheduled tick was lost.
        if (!level.getBlockTicks().hasScheduledTick(pos, this)) level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Repair runs first, so the parts exist before their OPEN state is synced below.
        placeParts(level, pos, state, true);
        boolean open = playerNear(level, pos, state.getValue(FACING));
        if (open != state.getValue(OPEN)) {
            level.playSound(null, pos, open ? SoundEvents.IRON_DOOR_OPEN : SoundEvents.IRON_DOOR_CLOSE,
                    SoundSource.BLOCKS, 1.4f, 0.55f);
            BlockState next = state.setValue(OPEN, open);
            // onRemove sees a new state of this same block here and leaves the parts alone.
            level.setBlock(pos, next, Block.UPDATE_ALL);
            // Bring the parts' OPEN state along with the main block's.
            placeParts(level, pos, next, true);
        }
        // Always reschedules, whether or not the door changed.
        level.scheduleTick(pos, this, POLL);
    }

    /** Whether any non-spectator player is inside the box around the portal, measured in the
     *  block's own frame. */
    private static boolean playerNear(Level level, BlockPos main, Direction facing) {
        // In blocks from the main block's corner this box spans x -5 to 6, y -1 to 6 and z -5 to
        // 6. That is 3 blocks past each side of the 5 wide arch and one block above its top.
        AABB box = DungeonPortalShapes.worldBox(main, facing, -80, -16, -80, 96, 96, 96);
        return !level.getEntitiesOfClass(Player.class, box, p -> !p.isSpectator()).isEmpty();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // OPEN changes also pass through here with the same block, so the parts only go when the
        // main block is really replaced.
        if (!newState.is(this)) {
            Direction facing = state.getValue(FACING);
            for (int part = 0; part < DungeonPortalShapes.PARTS; part++) {
                if (part == DungeonPortalShapes.MAIN) continue;
                BlockPos at = DungeonPortalShapes.partPos(pos, facing, part);
                BlockState there = level.getBlockState(at);
                // Only strip our own parts — never blocks the player built later in those spots.
                if (there.is(ModBlocks.DUNGEON_PORTAL_PART.get())
                        && there.getValue(DungeonPortalPartBlock.PART) == part) {
                    // Drops are suppressed, so removing the portal yields nothing from its parts.
                    level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
                }
            }
        }
        // The base implementation removes the block entity when the block changes, so it must
        // still run.
        super.onRemove(state, level, pos, newState, moving);
    }

    // ---- shapes & sky ----

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The last argument means "closed", the inverse of OPEN.
        return DungeonPortalShapes.get(state.getValue(FACING), DungeonPortalShapes.MAIN, !state.getValue(OPEN));
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Let skylight through the arch.
        return true;
    }

    // ---- entering ----

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        tryEnter(level, pos, state, entity);
    }

    /** Shared with the parts: the opening is one volume, so there is one gate for all of them. */
    static void tryEnter(Level level, BlockPos main, BlockState self, Entity entity) {
        // Server side only. No portal works from inside a dungeon level.
        if (!(level instanceof ServerLevel server) || Dungeons.isDungeon(level)) return;
        if (!(entity instanceof ServerPlayer player) || player.isSpectator() || !self.getValue(OPEN)) return;
        // Only touching the opening itself teleports, not the whole block space.
        AABB sensor = DungeonPortalShapes.worldBox(main, self.getValue(FACING),
                DungeonPortalArch.JAMB_L, 2, 8, DungeonPortalArch.JAMB_R, DungeonPortalArch.APEX, 14);
        // The sensor spans x -22..38 (JAMB_L..JAMB_R), y 2..70 (top of the base slab to APEX) and
        // z 8..14 px. Touching the outer frame bricks therefore does not teleport.
        if (entity.getBoundingBox().intersects(sensor)) DungeonManager.enter(player, server, main);
    }

    // ---- effects ----

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        Direction facing = state.getValue(FACING);
        if (state.getValue(OPEN)) {
            // Portal particles across the plane behind the opening.
            for (int i = 0; i < 4; i++) {
                // x -18..34 keeps 4 px inside each jamb, and z 10.5 lies just behind the leaf's
                // back face at 10.
                Vec3 at = DungeonPortalShapes.world(pos, facing,
                        -18 + random.nextDouble() * 52, 3 + random.nextDouble() * 60, 10.5);
                level.addParticle(ParticleTypes.PORTAL, at.x, at.y, at.z, 0, 0, 0);
            }
        } else if (random.nextInt(2) == 0) {
            // A few witch particles in front of the closed door.
            Vec3 at = DungeonPortalShapes.world(pos, facing, 8, 4 + random.nextDouble() * 60, 4.5);
            // Centred on x = 8, at z 4.5, just in front of the frame's front face at 4.
            level.addParticle(ParticleTypes.WITCH, at.x, at.y, at.z, 0, 0, 0);
        }
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Mirroring is expressed as the rotation it implies for the current facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
