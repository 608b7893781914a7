package com.example.tensuramagiculeengineering.dungeon;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers what has been built, per cell: a mask over a 32x32 block of
 * chunks.
 */
final class DungeonCells extends SavedData {

    private static final String NAME = "tensura_magicule_engineering_dungeon_cells";
    /**
     * A cell is 32x32 chunks, indexed z * 32 + x, so a mask holds up to 1024 bits.
     */
    static final int SPAN = 32;
    /** Number of cells a fresh record declares fully built. */
    private static final int LEGACY_CELLS = 16;

    private final Map<Integer, BitSet> chunks = new HashMap<>();

    static DungeonCells get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonCells::fresh, DungeonCells::load, null),
                NAME);
    }

    private static DungeonCells fresh() {
        // The first cells start out fully marked, so every chunk of them is
        // revisited (and cleared where unused) by the next build there.
        DungeonCells cells = new DungeonCells();
        for (int i = 0; i < LEGACY_CELLS; i++) {
            // square(SPAN) sets all 1024 bits.
            cells.chunks.put(i, square(SPAN));
        }
        cells.setDirty();
        return cells;
    }

    private static BitSet square(int span) {
        BitSet set = new BitSet(SPAN * SPAN);
        // Span is clamped to SPAN, and a span of 0 gives an empty set.
        for (int z = 0; z < Math.min(span, SPAN); z++) {
            set.set(z * SPAN, z * SPAN + Math.min(span, SPAN));
        }
        return set;
    }

    private static DungeonCells load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonCells cells = new DungeonCells();
        // "extents" holds pairs of cell and width in blocks, each read as a full square of chunks:
        // width 40 gives 3x3. A trailing odd value is ignored.
        int[] extents = tag.getIntArray("extents");
        for (int i = 0; i + 1 < extents.length; i += 2) {
            cells.chunks.put(extents[i], square((extents[i + 1] + 15) / 16));
        }
        // Entries under "cells" replace any extent read for the same cell.
        ListTag list = tag.getList("cells", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag cell = list.getCompound(i);
            cells.chunks.put(cell.getInt("cell"), BitSet.valueOf(cell.getLongArray("chunks")));
        }
        return cells;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Only "cells" is written, so masks read from extents are stored in this form on the next
        // save.
        ListTag list = new ListTag();
        for (Map.Entry<Integer, BitSet> entry : chunks.entrySet()) {
            CompoundTag cell = new CompoundTag();
            cell.putInt("cell", entry.getKey());
            cell.putLongArray("chunks", entry.getValue().toLongArray());
            list.add(cell);
        }
        tag.put("cells", list);
        return tag;
    }

    /** Chunks already written in this cell, relative to where it starts. */
    BitSet built(int cell) {
        BitSet set = chunks.get(cell);
        // Returns a copy, so changes reach storage only through record(). An unknown cell gives an
        // empty mask.
        return set == null ? new BitSet() : (BitSet) set.clone();
    }

    void record(int cell, BitSet set) {
        // Stores a copy and marks the data dirty so it is saved.
        chunks.put(cell, (BitSet) set.clone());
        setDirty();
    }
}
