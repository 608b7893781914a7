/*
 * Checks that the portal renderer copes with an unreadable doors resource. It hides every resource
 * ending in doors.json from the context class loader, renders twice while capturing standard
 * error, and expects nothing drawn and the read failure logged once.
 */
package com.example.tensuramagiculeengineering.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlockEntity;
import com.example.tensuramagiculeengineering.registry.*;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.*;
import java.net.URL;
import net.minecraft.client.renderer.KeptBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class ClientSideBrokenDoorsTest {
    @Test
    void aMissingDoorsFileIsLoggedOnceAndNothingIsDrawn() {
        TestGame.load(Dist.CLIENT, null);
        var portal = new DungeonPortalBlockEntity(BlockPos.ZERO, ModBlocks.DUNGEON_PORTAL.get().defaultBlockState());
        var renderer = BlockEntityRenderers.createRenderer(ModBlockEntities.DUNGEON_PORTAL.get());
        // Resolving doors.json to null makes the file look missing, while every other resource
        // still loads from the parent loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(Thread.currentThread().getContextClassLoader()) {
            @Override
            public URL getResource(String name) {
                return name.endsWith("/doors.json") ? null : super.getResource(name);
            }
        });
        var err = System.err;
        var log = new ByteArrayOutputStream();
        // Standard error is swapped out only around the two renders and restored before the
        // asserts, so a failing assert still prints normally.
        System.setErr(new PrintStream(log));
        var buffers = new KeptBuffers();
        renderer.render(portal, 1.0F, new PoseStack(), buffers, 0, 0);
        // The second render is what shows the failure is not logged again.
        renderer.render(portal, 1.0F, new PoseStack(), buffers, 0, 0);
        System.setErr(err);
        assertTrue(buffers.renderTypes().stream().allMatch(t -> buffers.vertices(t).isEmpty()));
        // Splitting on the phrase gives one more piece than there are matches: a log holding it
        // once splits into two, so the count is 1.
        assertEquals(1, log.toString().split("Could not read").length - 1, log.toString());
    }
}
