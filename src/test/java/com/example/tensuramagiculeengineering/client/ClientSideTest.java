/*
 * Client-side tests sharing one client level and one portal renderer made once for the class. They
 * check the client setup's registrations, then render portal block entities into KeptBuffers and
 * measure the vertices. Shut leaves lie across the arch, opening ones turn about their hinges, and
 * the swirl is drawn full bright. Every vertex stays inside the arch or the render box for each
 * horizontal facing.
 */
package com.example.tensuramagiculeengineering.client;

import static com.example.tensuramagiculeengineering.registry.ModBlockEntities.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.block.*;
import com.example.tensuramagiculeengineering.client.codex.CodexScreen;
import com.example.tensuramagiculeengineering.item.MagiculeCodexItem;
import com.example.tensuramagiculeengineering.registry.*;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.KeptBuffers.Vertex;
import net.minecraft.client.renderer.blockentity.*;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.*;

class ClientSideTest {
    static ClientLevel level;
    /**
     * Made from the registered block entity type, so the tests exercise whatever the client setup
     * registered.
     */
    static BlockEntityRenderer<DungeonPortalBlockEntity> renderer;

    @BeforeAll
    static void load() {
        TestGame.load(Dist.CLIENT, null);
        level = new ClientLevel(Level.OVERWORLD, -64, 384);
        renderer = BlockEntityRenderers.createRenderer(DUNGEON_PORTAL.get());
    }

    @Test
    void clientSetupRegistersScreensRenderersModelColoursAndHooks() {
        // Every menu the mod registers must have a screen.
        for (var m : ModMenus.MENUS.getEntries()) assertNotNull(MenuScreens.getConstructor(m.get()));
        assertInstanceOf(DungeonPortalRenderer.class, renderer);
        for (var t : List.of(MAGICULE_BARRIER, ENRICHMENT_PYLON, BARRIER_PROJECTOR, SAGE_TERMINAL, ANALYSIS_BAY,
                CULLING_FIELD, MAGICULE_CAPACITOR_PORT)) assertNotNull(BlockEntityRenderers.createRenderer(t.get()));
        var mc = Minecraft.getInstance();
        // The rig model has to be listed as an additional model to be baked for the culling field
        // renderer.
        assertTrue(mc.getModelManager().getAdditionalModels().contains(AdvancedCullingFieldRenderer.RIG));
        var conduit = ModBlocks.MAGISTEEL_CONDUIT.get().defaultBlockState();
        // The registered block and item colour handlers must return the same tint as the mod's own
        // tint helpers.
        assertEquals(ConduitColours.tint(conduit), mc.getBlockColors().getColor(conduit, null, null, 0));
        var cell = ModBlocks.MAGICULE_CAPACITOR_CELL.get().defaultBlockState();
        assertEquals(CapacitorFill.tint(cell), mc.getBlockColors().getColor(cell, null, null, 0));
        assertEquals(ConduitColours.itemTint(), mc.getItemColors().getColor(new ItemStack(ModItems.MAGISTEEL_CONDUIT.get()), 0));
        var corridor = new ItemStack(ModItems.SOUL_CORRIDOR.get());
        // The "loaded" item property reads 0 until the stack has the soul-corridor-loaded
        // component set to true, then 1.
        var loaded = ItemProperties.getProperty(corridor, ResourceLocation.parse("tensura_magicule_engineering:loaded"));
        assertEquals(0.0F, loaded.call(corridor, level, null, 0));
        corridor.set(ModDataComponents.SOUL_CORRIDOR_LOADED.get(), true);
        assertEquals(1.0F, loaded.call(corridor, level, null, 0));
        // Running the opener after client setup must open the codex screen.
        MagiculeCodexItem.opener.run();
        assertInstanceOf(CodexScreen.class, mc.screen);
    }

    @Test
    void leavesTurnAboutTheirHingesAndTheSwirlShowsOnceOpening() {
        var portal = place(BlockPos.ZERO, Direction.NORTH, false);
        level.tick();
        // In pixels, the shut leaves span x from -22 to 38 and z from 6 to 10: a 60-pixel-wide,
        // 4-pixel-thick door across the arch.
        assertSpans(render(portal), -22, 38, 6, 10);
        place(BlockPos.ZERO, Direction.NORTH, true);
        level.tick();
        // Right after opening, some vertices are full bright, which is taken as the swirl being
        // drawn.
        assertTrue(render(portal).stream().anyMatch(v -> v.light == LightTexture.FULL_BRIGHT));
        // Twenty-nine more ticks make thirty since opening, enough at a thirtieth per tick to
        // finish the swing.
        for (int i = 0; i < 29; i++) level.tick();
        var leaves = render(portal).stream().filter(v -> v.light != LightTexture.FULL_BRIGHT).toList();
        // Splits the leaf vertices into halves. The assert below expects the first half to be one
        // leaf and the second half the other.
        int half = leaves.size() / 2;
        // Each fully swung leaf keeps its 4-pixel thickness at one hinge, -24 to -20 or 36 to 40,
        // and now reaches from z -22 to 8.
        assertSpans(leaves.subList(0, half), -24, -20, -22, 8);
        assertSpans(leaves.subList(half, 2 * half), 36, 40, -22, 8);
    }

    @Test
    void renderBoxHoldsTheArchAndTheSwungLeavesForEveryFacing() {
        for (var facing : Direction.Plane.HORIZONTAL) {
            // Facings are spaced 40 blocks apart and the open copy sits 99 blocks higher, so no
            // two arches or swung leaves overlap.
            var pos = new BlockPos(100 + 40 * facing.ordinal(), 70, -9);
            var shut = place(pos, facing, false);
            var open = place(pos.above(99), facing, true);
            level.tick();
            var arch = new ArrayList<BlockPos>();
            for (int part = 0; part < DungeonPortalShapes.PARTS; part++) arch.add(DungeonPortalShapes.partPos(pos, facing, part));
            // The render box must hold the centre of every arch cell.
            for (var at : arch) assertTrue(renderer.getRenderBoundingBox(shut).contains(at.getX() + .5, at.getY() + .5, at.getZ() + .5));
            // A shut door draws nothing outside its own arch cells.
            for (var v : render(shut)) assertTrue(arch.contains(BlockPos.containing(v.x, v.y, v.z)));
            // Swung leaves reach outside the arch, so here only the render box is checked.
            for (var v : render(open)) assertTrue(renderer.getRenderBoundingBox(open).contains(v.x, v.y, v.z));
        }
        // The renderer draws even when off screen, and reaches 96 blocks.
        assertTrue(renderer.shouldRenderOffScreen(null));
        assertEquals(96, renderer.getViewDistance());
    }

    /**
     * Setting the state at a cell that already holds a portal replaces it. The swing test above
     * calls this twice on BlockPos.ZERO.
     */
    private static DungeonPortalBlockEntity place(BlockPos pos, Direction facing, boolean open) {
        level.setBlock(pos, ModBlocks.DUNGEON_PORTAL.get().defaultBlockState()
                .setValue(DungeonPortalBlock.FACING, facing).setValue(DungeonPortalBlock.OPEN, open), 3);
        return (DungeonPortalBlockEntity) level.getBlockEntity(pos);
    }

    // as the game does with the camera at 0 0 0
    private static List<Vertex> render(DungeonPortalBlockEntity portal) {
        var buffers = new KeptBuffers();
        var pose = new PoseStack();
        var p = portal.getBlockPos();
        // Translating by the block position turns the drawn vertices into world coordinates.
        pose.translate(p.getX(), p.getY(), p.getZ());
        renderer.render(portal, 1.0F, pose, buffers, 0, 0);
        // Only the leaf and arch buffer is read: entity cutout on the block atlas.
        return buffers.vertices(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));
    }

    /**
     * Scales by 16 so the expected spans are given in pixels. The tolerance is a thousandth of a
     * pixel.
     */
    private static void assertSpans(List<Vertex> vertices, double x0, double x1, double z0, double z1) {
        var xs = vertices.stream().mapToDouble(v -> v.x * 16).summaryStatistics();
        var zs = vertices.stream().mapToDouble(v -> v.z * 16).summaryStatistics();
        assertArrayEquals(new double[]{x0, x1, z0, z1}, new double[]{xs.getMin(), xs.getMax(), zs.getMin(), zs.getMax()}, 1e-3);
    }
}
