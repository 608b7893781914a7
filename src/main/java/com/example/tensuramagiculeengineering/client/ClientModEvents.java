/*
 * Registers the mod's client-side pieces as each client registration event fires: a screen for
 * each menu type, block entity renderers, extra baked models, an item model property and block and
 * item tint handlers. Every handler is static and reacts to one event. Create and Immersive
 * Engineering pieces are attached only when the CompatMods flags report those mods. Client setup
 * also fills the codex item's opener hook with a lambda that shows the codex screen.
 */
package com.example.tensuramagiculeengineering.client;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.CapacitorFill;
import com.example.tensuramagiculeengineering.client.codex.CodexScreen;
import com.example.tensuramagiculeengineering.client.research.ClientResearch;
import com.example.tensuramagiculeengineering.compat.CompatMods;
import com.example.tensuramagiculeengineering.compat.create.client.CreateClientCompat;
import com.example.tensuramagiculeengineering.compat.ie.client.IEClientCompat;
import com.example.tensuramagiculeengineering.item.MagiculeCodexItem;
import com.example.tensuramagiculeengineering.item.SoulCorridorItem;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModItems;
import com.example.tensuramagiculeengineering.registry.ModMenus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Subscribed on the mod event bus and only on the physical client, so the screen and renderer
 * classes named here are never loaded on a dedicated server.
 */
@EventBusSubscriber(modid = TensuraMagiculeEngineering.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    /**
     * Only holds static event handlers, so it is never instantiated.
     */
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        // Each call ties one menu type to the screen the client builds when a menu of that type is
        // opened, passing the menu, the player inventory and the title straight through.
        event.register(ModMenus.MAGICULE_INFUSER.get(),
                (menu, playerInventory, title) -> new MagiculeInfuserScreen(menu, playerInventory, title));
        event.register(ModMenus.MAGICULE_EXTRACTOR.get(),
                (menu, playerInventory, title) -> new MagiculeExtractorScreen(menu, playerInventory, title));
        event.register(ModMenus.MAGICULE_CAPACITOR.get(),
                (menu, playerInventory, title) -> new MagiculeCapacitorScreen(menu, playerInventory, title));
        event.register(ModMenus.MAGICULE_REACTOR.get(),
                (menu, playerInventory, title) -> new MagiculeReactorScreen(menu, playerInventory, title));
        event.register(ModMenus.ENRICHMENT_PYLON.get(),
                (menu, playerInventory, title) -> new EnrichmentPylonScreen(menu, playerInventory, title));
        event.register(ModMenus.ANALYSIS_BAY.get(),
                (menu, playerInventory, title) -> new AnalysisBayScreen(menu, playerInventory, title));
        event.register(ModMenus.CULLING_FIELD.get(),
                (menu, playerInventory, title) -> new CullingFieldScreen(menu, playerInventory, title));
        event.register(ModMenus.BARRIER_PROJECTOR.get(),
                (menu, playerInventory, title) -> new BarrierProjectorScreen(menu, playerInventory, title));
    }

    /**
     * The opener is a plain field assignment, but the item property goes through enqueueWork,
     * which runs it on the main thread because setup events may run in parallel.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The shared codex item opens its screen through this hook, so it never touches client-only classes.
        MagiculeCodexItem.opener = () -> Minecraft.getInstance().setScreen(new CodexScreen());

        // The Soul Corridor's item model switches on the "loaded" property while the stack is loaded.
        event.enqueueWork(() -> ItemProperties.register(ModItems.SOUL_CORRIDOR.get(),
                ResourceLocation.fromNamespaceAndPath(TensuraMagiculeEngineering.MODID, "loaded"),
                (stack, level, entity, seed) -> SoulCorridorItem.isLoaded(stack) ? 1.0F : 0.0F));

        // This early return also skips anything added below it, so new setup work for every
        // environment must go above this check.
        if (!CompatMods.IMMERSIVE_ENGINEERING) {
            return;
        }
        event.enqueueWork(IEClientCompat::registerManual);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.MAGICULE_BARRIER.get(),
                MagiculeBarrierRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DUNGEON_PORTAL.get(),
                DungeonPortalRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ENRICHMENT_PYLON.get(),
                EnrichmentPylonRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.BARRIER_PROJECTOR.get(),
                BarrierProjectorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SAGE_TERMINAL.get(),
                SageTerminalRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ANALYSIS_BAY.get(),
                AnalysisBayRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CULLING_FIELD.get(),
                AdvancedCullingFieldRenderer::new);
        // ClientResearch.install runs here, during renderer registration, before the capacitor
        // port renderer and compat renderers are added.
        ClientResearch.install();
        event.registerBlockEntityRenderer(ModBlockEntities.MAGICULE_CAPACITOR_PORT.get(),
                MagiculeCapacitorRenderer::new);
        // Compat renderers are registered only when CompatMods reports the matching mod, so the
        // jar still loads without them.
        if (CompatMods.CREATE) {
            CreateClientCompat.registerRenderers(event);
        }
        if (CompatMods.IMMERSIVE_ENGINEERING) {
            IEClientCompat.registerRenderers(event);
        }
    }

    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Registering RIG as an additional model makes the model manager load and bake it, so the
        // culling field renderer has it to draw.
        event.register(AdvancedCullingFieldRenderer.RIG);
        if (CompatMods.CREATE) {
            CreateClientCompat.registerModels(event);
        }
        if (CompatMods.IMMERSIVE_ENGINEERING) {
            IEClientCompat.registerModels(event);
        }
    }

    @SubscribeEvent
    public static void onRegisterBlockColours(RegisterColorHandlersEvent.Block event) {
        // The tint comes from the block state alone; level, position and tintIndex are ignored, so
        // every tinted face of a conduit gets the same colour.
        event.register((state, level, pos, tintIndex) -> ConduitColours.tint(state),
                ModBlocks.MAGICULE_CONDUIT.get(), ModBlocks.MAGISTEEL_CONDUIT.get());
        // Capacitor cells take their colour from their state through CapacitorFill, so the colour
        // follows the state with no extra lookup.
        event.register((state, level, pos, tintIndex) -> CapacitorFill.tint(state),
                ModBlocks.MAGICULE_CAPACITOR_CELL.get());
    }

    @SubscribeEvent
    public static void onRegisterItemColours(RegisterColorHandlersEvent.Item event) {
        // Item tints ignore the stack and tintIndex, so both conduit items always show the one
        // colour ConduitColours.itemTint returns.
        event.register((stack, tintIndex) -> ConduitColours.itemTint(),
                ModItems.MAGICULE_CONDUIT.get(), ModItems.MAGISTEEL_CONDUIT.get());
    }
}
