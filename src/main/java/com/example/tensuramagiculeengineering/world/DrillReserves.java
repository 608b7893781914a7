package com.example.tensuramagiculeengineering.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/** The ore left for drills in each chunk of one level. */
public final class DrillReserves extends SavedData {
    /** Stored per level, so each dimension keeps its own reserves. */
    private static final String NAME = "tensura_magicule_engineering_drill_reserves";

    /**
     * What a chunk holds until something sets it. Every chunk starts alike; 100 is the figure the
     * drain command's worked example uses, so a first drain of nine fresh chunks removes 900.
     */
    public static final int STARTING_RESERVE = 100;

    /**
     * Packed chunk position to the ore left. Only chunks that were set are kept; a drained chunk
     * is kept at 0, so it does not read as fresh again.
     */
    private final Map<Long, Integer> remaining = new HashMap<>();

    public static DrillReserves get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DrillReserves::new, DrillReserves::load, null), NAME);
    }

    private static DrillReserves load(CompoundTag tag, HolderLookup.Provider registries) {
        DrillReserves reserves = new DrillReserves();
        ListTag list = tag.getList("chunks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Reads the same pos/ore pairs that save writes.
            reserves.remaining.put(entry.getLong("pos"), entry.getInt("ore"));
        }
        return reserves;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Integer> entry : remaining.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.putLong("pos", entry.getKey());
            item.putInt("ore", entry.getValue());
            list.add(item);
        }
        tag.put("chunks", list);
        return tag;
    }

    /**
     * The ore left in {@code chunk}. The level does not change the answer: every chunk starts with
     * STARTING_RESERVE, and this record already belongs to one level.
     */
    public int remainingIn(ServerLevel level, ChunkPos chunk) {
        return remaining.getOrDefault(chunk.toLong(), STARTING_RESERVE);
    }

    public void set(ChunkPos chunk, int ore) {
        remaining.put(chunk.toLong(), ore);
        setDirty();
    }
}
