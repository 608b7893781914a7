package com.example.tensuramagiculeengineering.dungeon;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A climb started from one portal: its seed and the floors built for it. */
final class DungeonRun {
    /** {@code {dimension}|{x}|{y}|{z}} of the portal the climb starts from. */
    final String key;
    /**
     * Dimension and position of the portal this run belongs to.
     */
    final ResourceKey<Level> portalDimension;
    final BlockPos portalPos;
    final long seed;
    /**
     * Keyed by depth; sorted order lets deepest and entryFloor read the last and first entries.
     */
    final TreeMap<Integer, DungeonFloor> floors = new TreeMap<>();
    final Map<UUID, Integer> waiting = new HashMap<>();
    int firstDepth;
    long warmUntil;
    UUID sigil;
    String sigilHolder;

    DungeonRun(String key, ResourceKey<Level> portalDimension, BlockPos portalPos, long seed) {
        this.key = key;
        this.portalDimension = portalDimension;
        this.portalPos = portalPos;
        this.seed = seed;
    }

    /**
     * Builds the same "{dimension}|{x}|{y}|{z}" string stored in the key field.
     */
    static String key(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.location() + "|" + pos.getX() + "|" + pos.getY() + "|" + pos.getZ();
    }

    /**
     * 0 when no floor has been built.
     */
    int deepest() {
        return floors.isEmpty() ? 0 : floors.lastKey();
    }

    /** True while nobody is waiting and no floor has been visited yet. */
    boolean warmOnly() {
        return waiting.isEmpty() && floors.values().stream().noneMatch(floor -> floor.visited);
    }

    int deepestVisited() {
        int deepest = 0;
        for (DungeonFloor floor : floors.values()) {
            if (floor.visited) {
                deepest = Math.max(deepest, floor.depth);
            }
        }
        return deepest;
    }

    /** The deepest visited floor, else the first built one, or null when none exists. */
    DungeonFloor entryFloor() {
        // 0 here means no floor was visited, so this relies on depths being above 0.
        int deepest = deepestVisited();
        if (deepest > 0) {
            return floors.get(deepest);
        }
        return floors.isEmpty() ? null : floors.firstEntry().getValue();
    }
}
