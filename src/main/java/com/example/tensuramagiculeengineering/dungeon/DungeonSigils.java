package com.example.tensuramagiculeengineering.dungeon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved sigil ids and the floor banked on each. */
public final class DungeonSigils extends SavedData {
    /**
     * Stored on the overworld, so one record is shared by every dimension. It is created empty on
     * first access.
     */
    private static final String NAME = "tensura_magicule_engineering_dungeon_sigils";

    /** The floor {@link #floor} answers for a spent sigil. */
    public static final int SPENT = -1;

    /**
     * Sigil id to banked floor, or SPENT.
     */
    private final Map<UUID, Integer> floors = new HashMap<>();

    public static DungeonSigils get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(DungeonSigils::new, DungeonSigils::load, null), NAME);
    }

    private static DungeonSigils load(CompoundTag tag, HolderLookup.Provider registries) {
        DungeonSigils sigils = new DungeonSigils();
        ListTag list = tag.getList("sigils", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // Reads the same id/floor pairs that save writes.
            sigils.floors.put(entry.getUUID("id"), entry.getInt("floor"));
        }
        return sigils;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Integer> entry : floors.entrySet()) {
            CompoundTag item = new CompoundTag();
            item.putUUID("id", entry.getKey());
            item.putInt("floor", entry.getValue());
            list.add(item);
        }
        tag.put("sigils", list);
        return tag;
    }

    /** The floor banked on a sigil — {@link #SPENT} once spent, 0 when unknown. */
    public int floor(UUID id) {
        // Unknown ids read as 0, which no real floor uses when floors start at 1.
        return floors.getOrDefault(id, 0);
    }

    /** Mints a fresh sigil and banks the given floor on it. */
    UUID start(int floor) {
        UUID sigil = UUID.randomUUID();
        floors.put(sigil, floor);
        setDirty();
        return sigil;
    }

    /** Banks {@code floor} on {@code sigil} if it is unspent and the floor is deeper; true if it moved. */
    boolean raise(UUID sigil, int floor) {
        int banked = floor(sigil);
        // A spent sigil never moves, and an equal or lower floor never lowers the bank. An unknown
        // sigil reads 0, so any positive floor creates its record.
        if (banked == SPENT || banked >= floor) {
            return false;
        }
        floors.put(sigil, floor);
        setDirty();
        return true;
    }

    /** Marks {@code sigil} as spent. */
    void spend(UUID sigil) {
        // Kept as SPENT rather than removed, so floor keeps reporting it spent instead of unknown.
        floors.put(sigil, SPENT);
        setDirty();
    }

    /** Drops a sigil's record. */
    void forget(UUID sigil) {
        if (floors.remove(sigil) != null) {
            setDirty();
        }
    }
}
