package com.example.tensuramagiculeengineering.dungeon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;

/** One generated level: where it stands, what it contains, and who is in it. */
public final class DungeonFloor {

    final long id;
    final int depth;
    final int cell;
    final BlockPos origin;
    final DungeonLayout layout;
    final DungeonRun run;
    /**
     * One flag per room, at the same index as in layout.rooms().
     */
    final boolean[] roomSpawned;
    final boolean rest;
    /** UUIDs of entities tracked on this floor. */
    final Set<UUID> mobs = new HashSet<>();
    boolean built;
    /** Someone has stood here. */
    boolean visited;
    /** Taken apart, with its cell given back. */
    boolean released;
    boolean bossSpawned;
    boolean bossDefeated;
    UUID boss;
    ServerBossEvent bar;
    /** The picked boss's type. */
    EntityType<?> bossType;
    float bossHealth;
    long bossSpawnTick;
    long lastWarned;
    /** The current guardian has been announced, and given a bar where it needs one. */
    boolean announced = true;
    /** Announce the next guardian to appear as a new one. */
    boolean announceAsNew;
    /** Boss types rejected on this floor. */
    final Set<EntityType<?>> rejected = new HashSet<>();

    DungeonFloor(long id, int depth, int cell, DungeonLayout layout, DungeonRun run) {
        this.id = id;
        this.depth = depth;
        this.cell = cell;
        // The origin is derived only from the cell number.
        this.origin = Dungeons.cellOrigin(cell);
        this.layout = layout;
        this.run = run;
        this.roomSpawned = new boolean[layout.rooms().size()];
        this.rest = layout.rest();
    }

    public int depth() {
        return depth;
    }

    BlockPos world(int localX, int y, int localZ) {
        return origin.offset(localX, y, localZ);
    }

    int localX(double worldX) {
        // Floors before the cast so negative coordinates round down: -0.5 gives -1, not 0.
        return (int) Math.floor(worldX) - origin.getX();
    }

    int localZ(double worldZ) {
        return (int) Math.floor(worldZ) - origin.getZ();
    }

    boolean contains(double x, double z) {
        int lx = localX(x);
        int lz = localZ(z);
        // The layout is square, so width bounds both axes.
        return lx >= 0 && lz >= 0 && lx < layout.width() && lz < layout.width();
    }

    boolean inside(double x, double y, double z) {
        int lx = localX(x);
        int lz = localZ(z);
        int ly = (int) Math.floor(y) - origin.getY();
        int ceiling = layout.heightAt(lx, lz);
        // True from the slab layer (lift - 1) up to just below the ceiling; wall columns (height
        // 0) never count.
        return ceiling > 0 && ly >= layout.liftAt(lx, lz) - 1 && ly < ceiling;
    }

    AABB bounds() {
        // Spans 8 below to 40 above the origin, past the built band of -4 to 32.
        return new AABB(origin.getX(), origin.getY() - 8, origin.getZ(),
                origin.getX() + layout.width(), origin.getY() + 40, origin.getZ() + layout.width());
    }

    boolean inRoom(DungeonLayout.Room room, double x, double z, int margin) {
        return room.contains(localX(x), localZ(z), margin);
    }
}
