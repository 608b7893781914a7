package com.example.tensuramagiculeengineering.block;

import com.example.tensuramagiculeengineering.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Client-side animation state for the dungeon door. The actual open/closed decision lives on the
 * blockstate (server-driven, synced with the normal block update), but the gradual swing in the
 * renderer needs a per-client ramp — that ramp lives here.
 */
public class DungeonPortalBlockEntity extends BlockEntity {
    /** How much the swing changes per client tick: 30 client ticks per full closed<->open sweep. */
    private static final float STEP = 1f / 30f;

    private float swing;       // 0 = closed slab .. 1 = fully open, current client tick
    private float previous;    // last client tick's value, for smooth render partialTick lerp
    /**
     * Not saved, so every newly created client-side instance snaps once to the synced state.
     */
    private boolean started;

    public DungeonPortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DUNGEON_PORTAL.get(), pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, DungeonPortalBlockEntity be) {
        boolean open = state.getValue(DungeonPortalBlock.OPEN);
        if (!be.started) {
            // Snap to the synced state on the first client tick — only swing gradually for
            // open/close transitions after that.
            be.swing = be.previous = open ? 1f : 0f;
            be.started = true;
        }
        // previous is taken before stepping, so swing(partialTick) blends the last tick into this
        // one.
        be.previous = be.swing;
        // A reversal mid-swing continues from the current value. A full sweep takes 30 ticks, so a
        // half-open door closes in 15.
        be.swing = Mth.clamp(be.swing + (open ? STEP : -STEP), 0f, 1f);
    }

    /** Swing between 0 (fully closed) and 1 (fully open), interpolated to the current render frame. */
    public float swing(float partialTick) {
        return Mth.lerp(partialTick, previous, swing);
    }
}
