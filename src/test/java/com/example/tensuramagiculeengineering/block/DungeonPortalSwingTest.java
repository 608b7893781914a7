/*
 * Checks how a client-side dungeon portal block entity reports its swing: one client tick with the
 * block open jumps the value straight to 1.0, and once the block is shut it falls one thirtieth
 * per tick, with partial ticks blending between the last two ticks.
 */
package com.example.tensuramagiculeengineering.block;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class DungeonPortalSwingTest {
    @Test
    void snapsOnTheFirstClientTickThenSwingsAThirtiethPerTick() {
        TestGame.load(Dist.CLIENT, null);
        ClientLevel level = new ClientLevel(Level.OVERWORLD, -64, 384);
        var open = ModBlocks.DUNGEON_PORTAL.get().defaultBlockState().setValue(DungeonPortalBlock.OPEN, true);
        level.setBlock(BlockPos.ZERO, open, 3);
        var portal = (DungeonPortalBlockEntity) level.getBlockEntity(BlockPos.ZERO);
        level.tick();
        assertEquals(1.0F, portal.swing(0.0F));
        level.setBlock(BlockPos.ZERO, open.setValue(DungeonPortalBlock.OPEN, false), 3);
        level.tick();
        // After one closing tick the swing has gone from 1 to 29/30, so a partial tick of 0.25
        // gives 1 - 0.25/30 = 1 - 1/120.
        assertEquals(1.0F - 1.0F / 120, portal.swing(0.25F), 1e-6);
        for (int i = 0; i < 30; i++) level.tick();
        // Thirty-one steps of a thirtieth would go below zero, so the exact 0.0 means the swing
        // stops at zero.
        assertEquals(0.0F, portal.swing(0.0F));
    }
}
