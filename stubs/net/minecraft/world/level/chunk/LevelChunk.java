// Stand-in for the game (not the real game): a chunk column: its sections and its block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        this.sections = new LevelChunkSection[level.getHeight() >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - (level.getMinBuildHeight() >> 4);
    }

    public BlockState getBlockState(BlockPos at) {
        int index = getSectionIndex(at.getY());
        if (index < 0 || index >= sections.length) return Blocks.AIR.defaultBlockState();
        return sections[index].getBlockState(at.getX(), at.getY(), at.getZ());
    }

    /**
     * Sets a block, calling the old state's onRemove and the new one's onPlace on the server, and creating or
     * dropping the block entity. Returns the old state, or null when nothing changed.
     */
    @Nullable
    public BlockState setBlockState(BlockPos at, BlockState state, boolean movedByPiston) {
        int index = getSectionIndex(at.getY());
        // Unlike the game's chunk, this one does not mark itself unsaved, update heightmaps or
        // update lighting when a block changes.
        BlockState old = sections[index].setBlockState(at.getX(), at.getY(), at.getZ(), state);
        if (old == state) return null;
        Block block = state.getBlock();
        BlockPos key = at.immutable();
        if (!level.isClientSide) {
            old.onRemove(level, key, state, movedByPiston);
        } else if (!old.is(block) && old.hasBlockEntity()) {
            removeBlockEntity(key);
        }
        if (!getBlockState(key).is(block)) return null;
        if (!level.isClientSide) state.onPlace(level, key, old, movedByPiston);
        if (state.hasBlockEntity()) {
            BlockEntity existing = blockEntities.get(key);
            if (existing != null && !existing.getType().isValid(state)) {
                removeBlockEntity(key);
                existing = null;
            }
            if (existing == null) {
                BlockEntity created = ((EntityBlock) block).newBlockEntity(key, state);
                if (created != null) addBlockEntity(created);
            } else {
                existing.setBlockState(state);
            }
        }
        return old;
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos at) {
        return blockEntities.get(at);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * This adds the block entity unconditionally; the game's chunk keeps it only when the block
     * state at its position has a block entity, and it also clears the entity's removed flag.
     */
    public void addBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void removeBlockEntity(BlockPos at) {
        BlockEntity old = blockEntities.remove(at);
        if (old != null) old.setRemoved();
    }
}
