/*
 * Draws the dungeon portal's two door leaves swinging open and, once they start moving, a swirl
 * surface, using face geometry read from a json resource on first render and kept in a static
 * cache. render eases the block entity's swing value and turns the whole model to the block's
 * facing. It then rotates each leaf about its own hinge before writing its quads into a cutout
 * buffer on the block atlas. During parsing, each face of each box element becomes one Quad, with
 * corners in block units and uvs still in pixels. The uvs are mapped onto the atlas sprite at draw
 * time. If the read fails, the error is logged and empty doors are cached, so nothing is drawn and
 * the file is not read again.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlock;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlockEntity;
import com.example.tensuramagiculeengineering.block.DungeonPortalShapes;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.AABB;

public class DungeonPortalRenderer implements BlockEntityRenderer<DungeonPortalBlockEntity> {

    /**
     * Resolved through the client resource manager; a missing or broken file ends in the failure
     * branch of doors().
     */
    private static final ResourceLocation DOORS = ResourceLocation.fromNamespaceAndPath(
            TensuraMagiculeEngineering.MODID, "dungeon_portal/doors.json");

    /**
     * Parsed geometry shared by every portal renderer; null until the first render, then kept for
     * the rest of the session.
     */
    private static Doors doors;

    /** A face of the json: four corner positions, the uv of each, its normal, the texture it
     *  paints, and whether it is drawn at full brightness. */
    private record Quad(float[] corners, float[] uvs, float nx, float ny, float nz,
                        ResourceLocation texture, boolean glow) { }

    /** One door. The hinge is the point it turns about, in model pixels. */
    private record Leaf(float hingeX, float hingeZ, List<Quad> quads) { }

    /**
     * Swirl quads are drawn with the facing turn only, never the hinge rotation.
     */
    private record Doors(Leaf left, Leaf right, List<Quad> swirl) { }

    /**
     * The context is not used; all geometry is static.
     */
    public DungeonPortalRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(DungeonPortalBlockEntity portal, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        Doors geometry = doors();
        if (geometry == null) {
            return;
        }

        // t is this frame's swing fraction from the block entity; the ease maps 0.25 to 0.0625 ×
        // 2.5 = 0.15625 and 0.5 to 0.5, keeping 0 and 1 fixed.
        float t = portal.swing(partialTick);
        // ease the swing, so the first and last part of it are slow and it never jerks to a stop
        float swing = t * t * (3.0F - 2.0F * t);

        Direction facing = portal.getBlockState().getValue(DungeonPortalBlock.FACING);

        // Sprites come from the block atlas, and the buffer uses a no-cull cutout type on the same
        // atlas, so both sides of each face are drawn and transparent texels are cut out.
        TextureAtlas atlas = Minecraft.getInstance().getModelManager().getAtlas(InventoryMenu.BLOCK_ATLAS);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutoutNoCull(InventoryMenu.BLOCK_ATLAS));

        // Paired with popPose below, so the facing turn does not leak into other renders.
        pose.pushPose();
        // turn the doors to the facing, about the block centre
        pose.translate(0.5D, 0.0D, 0.5D);
        // Each turn from DungeonPortalShapes.turns is −90 degrees about the vertical axis, so two
        // turns give −180.
        pose.mulPose(Axis.YP.rotationDegrees(-90.0F * DungeonPortalShapes.turns(facing)));
        pose.translate(-0.5D, 0.0D, -0.5D);

        // The leaves turn in opposite directions, up to 90 degrees each at full swing; at eased
        // swing 0.5 each stands at 45 degrees.
        leaf(pose, consumer, atlas, geometry.left(), 90.0F * swing, packedLight);
        leaf(pose, consumer, atlas, geometry.right(), -90.0F * swing, packedLight);

        // Tested on the raw t, not the eased value, so the swirl appears on the first frame the
        // swing leaves zero.
        if (t > 0.0F) {
            emit(pose, consumer, atlas, geometry.swirl(), packedLight);
        }

        pose.popPose();
    }

    /** Carries one leaf to its hinge, turns it, and brings it back. */
    private static void leaf(PoseStack pose, VertexConsumer consumer, TextureAtlas atlas, Leaf leaf,
                             float angle, int packedLight) {
        pose.pushPose();
        // Hinges are in model pixels, so dividing by 16 gives block units; a hinge at (2, 14)
        // pivots about (0.125, 0.875). Translate, rotate, translate back gives a turn about the
        // vertical line through the hinge.
        pose.translate(leaf.hingeX() / 16.0F, 0.0F, leaf.hingeZ() / 16.0F);
        pose.mulPose(Axis.YP.rotationDegrees(angle));
        pose.translate(-leaf.hingeX() / 16.0F, 0.0F, -leaf.hingeZ() / 16.0F);
        emit(pose, consumer, atlas, leaf.quads(), packedLight);
        pose.popPose();
    }

    private static void emit(PoseStack pose, VertexConsumer consumer, TextureAtlas atlas,
                             List<Quad> quads, int packedLight) {
        // Taken once, since every quad in the list shares the current transform.
        PoseStack.Pose last = pose.last();
        for (Quad quad : quads) {
            TextureAtlasSprite sprite = atlas.getSprite(quad.texture());
            // Glowing quads ignore the world light and use full brightness.
            int light = quad.glow() ? LightTexture.FULL_BRIGHT : packedLight;

            for (int i = 0; i < 4; i++) {
                // Corners are stored flat as x, y, z per vertex, so vertex i starts at i*3. Pixel
                // uvs are divided by 16 and mapped into the sprite's atlas region, so a u of 8
                // lands at the sprite's horizontal midpoint.
                consumer.addVertex(last, quad.corners()[i * 3], quad.corners()[i * 3 + 1], quad.corners()[i * 3 + 2])
                        .setColor(255, 255, 255, 255)
                        .setUv(sprite.getU(quad.uvs()[i * 2] / 16.0F), sprite.getV(quad.uvs()[i * 2 + 1] / 16.0F))
                        .setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(light)
                        .setNormal(last, quad.nx(), quad.ny(), quad.nz());
            }
        }
    }

    // ===== where to draw =====

    @Override
    public AABB getRenderBoundingBox(DungeonPortalBlockEntity portal) {
        Direction facing = portal.getBlockState().getValue(DungeonPortalBlock.FACING);
        // The six bounds and the facing go to DungeonPortalShapes.worldBox. They span 112 by 80 by
        // 64 units, so the box must grow if the model grows or parts will be culled.
        return DungeonPortalShapes.worldBox(portal.getBlockPos(), facing, -48.0, 0.0, -40.0, 64.0, 80.0, 24.0);
    }

    @Override
    public boolean shouldRenderOffScreen(DungeonPortalBlockEntity portal) {
        // Keeps drawing when the portal block itself is off screen, since the doors and swirl
        // reach beyond it.
        return true;
    }

    @Override
    public int getViewDistance() {
        // 96 blocks rather than the default 64.
        return 96;
    }

    // ===== reading the json =====

    private static Doors doors() {
        // Later calls return the cached result, including the empty fallback after a failure.
        if (doors != null) {
            return doors;
        }
        // getResourceOrThrow throws when the resource is missing; try-with-resources closes the
        // reader on every path.
        try (Reader reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(DOORS).openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();

            // map each "#name" to its texture, so a face can be looked up by the name it uses
            Map<String, ResourceLocation> textures = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("textures").entrySet()) {
                textures.put("#" + entry.getKey(), ResourceLocation.parse(entry.getValue().getAsString()));
            }

            // Each entry of "hinges" is an [x, z] pair in pixels for the leaf of the same name.
            JsonObject hinges = root.getAsJsonObject("hinges");
            doors = new Doors(
                    new Leaf(hinges.getAsJsonArray("left").get(0).getAsFloat(), hinges.getAsJsonArray("left").get(1).getAsFloat(),
                            quads(root.getAsJsonArray("left"), textures)),
                    new Leaf(hinges.getAsJsonArray("right").get(0).getAsFloat(), hinges.getAsJsonArray("right").get(1).getAsFloat(),
                            quads(root.getAsJsonArray("right"), textures)),
                    quads(root.getAsJsonArray("swirl"), textures));
        } catch (Exception e) {
            // Any exception, whether a missing file, bad json or a missing key, lands here.
            TensuraMagiculeEngineering.LOGGER.error("[TensuraMagiculeEngineering] Could not read {}", DOORS, e);
            // Zero hinges and empty quad lists make render draw nothing, while a non-null value
            // stops the file being retried every frame.
            doors = new Doors(new Leaf(0.0F, 0.0F, List.of()), new Leaf(0.0F, 0.0F, List.of()), List.of());
        }
        return doors;
    }

    /**
     * Produces one Quad per listed face of every element, in the json's element order.
     */
    private static List<Quad> quads(JsonArray elements, Map<String, ResourceLocation> textures) {
        List<Quad> out = new ArrayList<>();
        for (JsonElement element : elements) {
            JsonObject el = element.getAsJsonObject();
            float[] from = vec(el.getAsJsonArray("from"));
            float[] to = vec(el.getAsJsonArray("to"));
            // An element glows if it has a "neoforge_data" key at all, whatever that key holds.
            boolean glow = el.has("neoforge_data");

            for (Map.Entry<String, JsonElement> face : el.getAsJsonObject("faces").entrySet()) {
                JsonObject data = face.getValue().getAsJsonObject();
                float[] uv = vec(data.getAsJsonArray("uv"));
                // The face name picks the geometry in quad(); the texture is looked up by the
                // "#name" string the face gives.
                out.add(quad(face.getKey(), from, to, uv, textures.get(data.get("texture").getAsString()), glow));
            }
        }
        return out;
    }

    /** Builds one face of a box element: an origin corner and the two edge vectors spanning the
     *  face, with the uv stretched along those same directions. */
    private static Quad quad(String face, float[] from, float[] to, float[] uv, ResourceLocation texture, boolean glow) {
        // from and to are opposite corners of the box in pixels, read as three values each.
        float x1 = from[0], y1 = from[1], z1 = from[2];
        float x2 = to[0], y2 = to[1], z2 = to[2];

        float[] origin, du, dv, normal;
        // Any face name other than the five listed is built as the down face.
        switch (face) {
            // Example: from (0,0,0) to (16,16,2) gives north corners (1,1,0), (1,0,0), (0,0,0),
            // (0,1,0) in block units after the walk below.
            case "north" -> { origin = new float[]{x2, y2, z1}; du = new float[]{x1 - x2, 0, 0}; dv = new float[]{0, y1 - y2, 0}; normal = new float[]{0, 0, -1}; }
            case "south" -> { origin = new float[]{x1, y2, z2}; du = new float[]{x2 - x1, 0, 0}; dv = new float[]{0, y1 - y2, 0}; normal = new float[]{0, 0, 1}; }
            case "west"  -> { origin = new float[]{x1, y2, z1}; du = new float[]{0, 0, z2 - z1}; dv = new float[]{0, y1 - y2, 0}; normal = new float[]{-1, 0, 0}; }
            case "east"  -> { origin = new float[]{x2, y2, z2}; du = new float[]{0, 0, z1 - z2}; dv = new float[]{0, y1 - y2, 0}; normal = new float[]{1, 0, 0}; }
            case "up"    -> { origin = new float[]{x1, y2, z1}; du = new float[]{x2 - x1, 0, 0}; dv = new float[]{0, 0, z2 - z1}; normal = new float[]{0, 1, 0}; }
            default      -> { origin = new float[]{x1, y1, z2}; du = new float[]{x2 - x1, 0, 0}; dv = new float[]{0, 0, z1 - z2}; normal = new float[]{0, -1, 0}; } // down
        }

        // walk the four corners of the face in turn
        float[][] steps = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        float[] corners = new float[12];
        float[] uvs = new float[8];
        for (int i = 0; i < 4; i++) {
            // s steps along du and across u; t steps along dv and down v, so the texture follows
            // the face edges.
            float s = steps[i][0], t = steps[i][1];
            for (int k = 0; k < 3; k++) {
                // Dividing by 16 turns pixels into block units for the pose stack.
                corners[i * 3 + k] = (origin[k] + s * du[k] + t * dv[k]) / 16.0F;
            }
            // Uvs stay in pixels here; emit divides them by 16 when mapping into the sprite.
            uvs[i * 2] = uv[0] + s * (uv[2] - uv[0]);
            uvs[i * 2 + 1] = uv[1] + t * (uv[3] - uv[1]);
        }
        return new Quad(corners, uvs, normal[0], normal[1], normal[2], texture, glow);
    }

    /**
     * The length follows the json array; quad() reads three entries of from and to and four of uv.
     */
    private static float[] vec(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsFloat();
        }
        return out;
    }
}
