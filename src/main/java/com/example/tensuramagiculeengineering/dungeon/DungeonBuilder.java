package com.example.tensuramagiculeengineering.dungeon;

import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Builds a floor block by block within a time budget per step, holding a
 * region ticket on each chunk while it waits to be written. Chunks written
 * before but not part of this floor are cleared.
 */
final class DungeonBuilder {

    /**
     * Tickets are ordered by packed chunk position; one left behind expires after 1200 ticks.
     */
    private static final TicketType<ChunkPos> TICKET = TicketType.create(
            "tensura_magicule_engineering_dungeon",
            Comparator.comparingLong(ChunkPos::toLong),
            1200);
    /** Client updates only: no neighbour updates, no shape updates, no drops. */
    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS;
    /**
     * The band is origin Y -4 to +32 inclusive (37 layers); build and clear cover the same range.
     */
    private static final int BAND_TOP = 32;
    private static final int BAND_BOTTOM = -4;
    /**
     * At most 64 chunks hold a ticket at once, limiting how many are forced to load ahead.
     */
    private static final int AHEAD = 64;

    final DungeonFloor floor;
    /** Chunks this floor writes; everything else it touches is cleared back to air. */
    final BitSet content = new BitSet();

    private final ServerLevel level;
    private final ServerChunkCache chunks;
    private final int chunkX0;
    private final int chunkZ0;
    private final ArrayDeque<ChunkPos> queue = new ArrayDeque<>();
    private final List<ChunkPos> requested = new ArrayList<>();
    /** Build statistics: chunks built, chunks cleared, time spent. */
    int built;
    int cleared;
    long nanos;
    /** Value of {@code level.getGameTime()} when the build was created. */
    final long openedAt;

    /** True while a build is writing blocks. */
    private static boolean writing;

    DungeonBuilder(ServerLevel level, DungeonFloor floor, BitSet previous) {
        this.level = level;
        this.chunks = level.getChunkSource();
        this.floor = floor;
        // The shift rounds towards negative infinity, so -1 becomes chunk -1, not 0.
        this.chunkX0 = floor.origin.getX() >> 4;
        this.chunkZ0 = floor.origin.getZ() >> 4;
        this.openedAt = level.getGameTime();
        // Mark the chunks in which this floor's layout has content.
        int span = (floor.layout.width() + 15) / 16;
        for (int z = 0; z < span; z++) {
            for (int x = 0; x < span; x++) {
                if (floor.layout.chunkHasContent(x * 16, z * 16)) {
                    content.set(z * DungeonCells.SPAN + x);
                }
            }
        }
        // Revisit every chunk written before, plus every chunk of this floor.
        BitSet work = (BitSet) previous.clone();
        work.or(content);
        for (int i = work.nextSetBit(0); i >= 0; i = work.nextSetBit(i + 1)) {
            // Inverse of the index in work(): i = 33 gives chunk offset x 1, z 1.
            queue.add(new ChunkPos(chunkX0 + i % DungeonCells.SPAN, chunkZ0 + i / DungeonCells.SPAN));
        }
    }

    /** Chunks touched so far: previous footprint plus ours. */
    BitSet touched(BitSet previous) {
        BitSet all = (BitSet) previous.clone();
        all.or(content);
        return all;
    }

    /**
     * Shared by all builders; true only while some step() is running.
     */
    static boolean writing() {
        return writing;
    }

    /** @return true once the whole floor is in, spending at most about {@code budgetNanos}. */
    boolean step(long budgetNanos) {
        writing = true;
        try {
            return work(budgetNanos);
        } finally {
            // Reset in finally so an exception in work() cannot leave the flag set.
            writing = false;
        }
    }

    private boolean work(long budgetNanos) {
        long started = System.nanoTime();
        // Tickets are placed before any checks; chunks from earlier steps stay in requested until
        // written.
        while (requested.size() < AHEAD && !queue.isEmpty()) {
            ChunkPos pos = queue.poll();
            chunks.addRegionTicket(TICKET, pos, 0, pos);
            requested.add(pos);
        }
        Iterator<ChunkPos> it = requested.iterator();
        while (it.hasNext() && System.nanoTime() - started <= budgetNanos) {
            ChunkPos pos = it.next();
            LevelChunk chunk = chunks.getChunkNow(pos.x, pos.z);
            // The chunk keeps its ticket and its place in requested.
            if (chunk == null) continue; // still loading; checked again on a later step
            int index = (pos.z - chunkZ0) * DungeonCells.SPAN + (pos.x - chunkX0);
            if (content.get(index)) {
                build(chunk, pos);
                built++;
            } else {
                clear(chunk, pos);
                cleared++;
            }
            // The ticket is released only after the chunk has been written.
            chunks.removeRegionTicket(TICKET, pos, 0, pos);
            it.remove();
        }
        nanos += System.nanoTime() - started;
        // True only when nothing is queued and nothing waits to load.
        return queue.isEmpty() && requested.isEmpty();
    }

    void cancel() {
        // Only requested chunks hold tickets; queued ones never got one.
        for (ChunkPos pos : requested) chunks.removeRegionTicket(TICKET, pos, 0, pos);
        requested.clear();
        queue.clear();
    }

    /** Empties a chunk's band where this floor generates nothing. */
    private void clear(LevelChunk chunk, ChunkPos at) {
        int y0 = floor.origin.getY();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = y0 + BAND_BOTTOM; y <= y0 + BAND_TOP; y++) {
            LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
            if (section.hasOnlyAir()) {
                // Skip the rest of an all-air section.
                y = (Math.floorDiv(y, 16) + 1) * 16 - 1;
                continue;
            }
            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    // put() skips blocks that are already air.
                    put(chunk, pos.set(at.getMinBlockX() + dx, y, at.getMinBlockZ() + dz), air);
                }
            }
        }
    }

    /** Writes this chunk's columns: floor slab, then walls, then open air above. */
    private void build(LevelChunk chunk, ChunkPos at) {
        DungeonLayout layout = floor.layout;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState bricks = ModBlocks.DUNGEON_BRICKS.get().defaultBlockState();
        BlockState tiles = ModBlocks.DUNGEON_TILES.get().defaultBlockState();
        BlockState lamp = ModBlocks.DUNGEON_LAMP.get().defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();
        BlockState returnGate = ModBlocks.DUNGEON_GATE.get().defaultBlockState()
                .setValue(DungeonGateBlock.KIND, DungeonGateBlock.Kind.RETURN)
                .setValue(DungeonGateBlock.OPEN, true);
        BlockState descentGate = ModBlocks.DUNGEON_GATE.get().defaultBlockState()
                .setValue(DungeonGateBlock.KIND, DungeonGateBlock.Kind.DESCENT)
                .setValue(DungeonGateBlock.OPEN, false);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int y0 = floor.origin.getY();
        // Offset of this chunk's corner from the floor origin, in the layout's coordinates.
        int baseX = at.getMinBlockX() - floor.origin.getX();
        int baseZ = at.getMinBlockZ() - floor.origin.getZ();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int wx = at.getMinBlockX() + dx;
                int wz = at.getMinBlockZ() + dz;
                int lx = baseX + dx;
                int lz = baseZ + dz;
                int h = layout.heightAt(lx, lz);
                int around = layout.tallestNeighbour(lx, lz);
                byte deco = layout.decoAt(lx, lz);
                int lift = layout.liftAt(lx, lz);
                int low = layout.lowestNeighbourLift(lx, lz);
                // Pillars get a lamp every six blocks; some wall columns next to
                // open floor get one lamp at a regular spacing.
                boolean pillar = deco == DungeonLayout.DECO_PILLAR;
                boolean lit = h == 0 && !pillar && layout.touchesOpen(lx, lz)
                        && Math.floorMod(lx * 3 + lz * 5, 7) == 0;
                BlockState gate = layout.onReturnPad(lx, lz) ? returnGate
                        : layout.onDescentPad(lx, lz) ? descentGate : null;
                for (int y = BAND_BOTTOM; y <= BAND_TOP; y++) {
                    BlockState state;
                    if (h > 0) {
                        // Open column: solid from below the lowest neighbouring lift
                        // up to the taller of its own and the surrounding ceilings.
                        if (y >= Math.min(lift, low) - 1 && y <= Math.max(h, around)) {
                            if (y < lift - 1) state = bricks;
                            else if (y == lift - 1) state = deco == DungeonLayout.DECO_INLAY ? lamp : tiles;
                            else if (y == lift && gate != null) state = gate;
                            else if (y == lift && deco == DungeonLayout.DECO_WATER) state = water;
                            else if (y < h) state = air;
                            else state = y == h && deco == DungeonLayout.DECO_CEILING_LAMP ? lamp : bricks;
                        } else {
                            state = air;
                        }
                    } else if (around > 0 && y >= Math.min(-1, low - 1) && y <= around) {
                        boolean light = pillar
                                ? y >= 4 && y < around - 1 && Math.floorMod(y - 4, 6) == 0
                                : lit && y == 3;
                        state = light ? lamp : bricks;
                    } else {
                        state = air;
                    }
                    put(chunk, pos.set(wx, y0 + y, wz), state);
                }
            }
        }
    }

    /** Writes a block only when it differs from what is already there. */
    private void put(LevelChunk chunk, BlockPos pos, BlockState state) {
        // Identity comparison works because each block state is a single shared instance.
        if (chunk.getBlockState(pos) != state) level.setBlock(pos, state, FLAGS);
    }
}
