/*
 * Declares every block entity type of the mod and queues each in one deferred register that is
 * tied to the mod's namespace. Each entry is a supplier of a builder lambda that pairs a block
 * entity factory with the blocks from ModBlocks it may sit on. The lambdas only run when the
 * registry event fires, which happens after register has attached the register to the mod event
 * bus. For that reason the ModBlocks holders they read must already be registered by then. Tiered
 * variants reuse one class and pass their own type in through the constructor.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.AnalysisBayBlockEntity;
import com.example.tensuramagiculeengineering.block.BarrierProjectorBlockEntity;
import com.example.tensuramagiculeengineering.block.CullingFieldBlockEntity;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlockEntity;
import com.example.tensuramagiculeengineering.block.EnrichmentPylonBlockEntity;
import com.example.tensuramagiculeengineering.block.LeyTapBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeCanisterBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeConduitBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeExtractorBlockEntity;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorControllerBlockEntity;
import com.example.tensuramagiculeengineering.block.ReactorPortBlockEntity;
import com.example.tensuramagiculeengineering.block.RestorationPodBlockEntity;
import com.example.tensuramagiculeengineering.block.SageTerminalBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types of the mod.
 */
public final class ModBlockEntities {

    /**
     * Entries queued here create nothing yet; the types only come into being once
     * register(modEventBus) hooks this register into the registry event.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, TensuraMagiculeEngineering.MODID);

    /**
     * The supplier returned by register resolves to the built type only after registration has
     * run, so it must not be read while mods are still being constructed. Passing null to build
     * means no data-fixer type is attached to the block entity.
     */
    public static final Supplier<BlockEntityType<DungeonPortalBlockEntity>> DUNGEON_PORTAL = BLOCK_ENTITIES.register(
            "dungeon_portal",
            () -> BlockEntityType.Builder.of(
                    DungeonPortalBlockEntity::new,
                    ModBlocks.DUNGEON_PORTAL.get())
                    .build(null));

    /**
     * The type's valid-block set holds only MAGICULE_INFUSER, so this block entity may only sit on
     * that block.
     */
    public static final Supplier<BlockEntityType<MagiculeInfuserBlockEntity>> MAGICULE_INFUSER = BLOCK_ENTITIES.register(
            "magicule_infuser",
            () -> BlockEntityType.Builder.of(MagiculeInfuserBlockEntity::new, ModBlocks.MAGICULE_INFUSER.get())
                    .build(null));

    /**
     * Built from the no-type constructor reference, so the class must take care of its own type
     * lookup.
     */
    public static final Supplier<BlockEntityType<SageTerminalBlockEntity>> SAGE_TERMINAL = BLOCK_ENTITIES.register(
            "sage_terminal",
            () -> BlockEntityType.Builder.of(
                    SageTerminalBlockEntity::new,
                    ModBlocks.SAGE_TERMINAL.get())
                    .build(null));

    /**
     * Same one-block pattern as the entries above, here bound only to BARRIER_PROJECTOR.
     */
    public static final Supplier<BlockEntityType<BarrierProjectorBlockEntity>> BARRIER_PROJECTOR = BLOCK_ENTITIES.register(
            "barrier_projector",
            () -> BlockEntityType.Builder.of(
                    BarrierProjectorBlockEntity::new,
                    ModBlocks.BARRIER_PROJECTOR.get())
                    .build(null));

    /**
     * Bound only to ENRICHMENT_PYLON, so a pylon entity on any other block would fail the type's
     * block check.
     */
    public static final Supplier<BlockEntityType<EnrichmentPylonBlockEntity>> ENRICHMENT_PYLON = BLOCK_ENTITIES.register(
            "enrichment_pylon",
            () -> BlockEntityType.Builder.of(
                    EnrichmentPylonBlockEntity::new,
                    ModBlocks.ENRICHMENT_PYLON.get())
                    .build(null));

    /** Shared by both culling field tiers. */
    public static final Supplier<BlockEntityType<CullingFieldBlockEntity>> CULLING_FIELD = BLOCK_ENTITIES.register(
            "culling_field",
            () -> BlockEntityType.Builder.of(
                    CullingFieldBlockEntity::new,
                    ModBlocks.CULLING_FIELD.get(),
                    ModBlocks.ADVANCED_CULLING_FIELD.get())
                    .build(null));

    /** Shared by the standard and reinforced canisters. */
    public static final Supplier<BlockEntityType<MagiculeCanisterBlockEntity>> MAGICULE_CANISTER = BLOCK_ENTITIES.register(
            "magicule_canister",
            () -> BlockEntityType.Builder.of(
                    MagiculeCanisterBlockEntity::new,
                    ModBlocks.MAGICULE_CANISTER.get(),
                    ModBlocks.REINFORCED_MAGICULE_CANISTER.get())
                    .build(null));

    /**
     * Single-block type for ANALYSIS_BAY, built the same way as the other one-class, one-block
     * entries.
     */
    public static final Supplier<BlockEntityType<AnalysisBayBlockEntity>> ANALYSIS_BAY = BLOCK_ENTITIES.register(
            "analysis_bay",
            () -> BlockEntityType.Builder.of(
                    AnalysisBayBlockEntity::new,
                    ModBlocks.ANALYSIS_BAY.get())
                    .build(null));

    /**
     * The same one-block pattern written on one line, with LEY_TAP as its only valid block.
     */
    public static final Supplier<BlockEntityType<LeyTapBlockEntity>> LEY_TAP = BLOCK_ENTITIES.register(
            "ley_tap",
            () -> BlockEntityType.Builder.of(LeyTapBlockEntity::new, ModBlocks.LEY_TAP.get()).build(null));

    /**
     * Bound only to MAGICULE_BARRIER, separate from the BARRIER_PROJECTOR type registered above.
     */
    public static final Supplier<BlockEntityType<MagiculeBarrierBlockEntity>> MAGICULE_BARRIER = BLOCK_ENTITIES.register(
            "magicule_barrier",
            () -> BlockEntityType.Builder.of(
                    MagiculeBarrierBlockEntity::new,
                    ModBlocks.MAGICULE_BARRIER.get())
                    .build(null));

    // -- Magicule infrastructure -------------------------------------------------------------------------------------
    // Tiered variants share a block entity class and receive their own type through the constructor.

    public static final Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> MAGICULE_EXTRACTOR = BLOCK_ENTITIES.register(
            "magicule_extractor",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeExtractorBlockEntity(ModBlockEntities.MAGICULE_EXTRACTOR.get(), pos, state),
                    ModBlocks.MAGICULE_EXTRACTOR.get())
                    .build(null));

    /**
     * The factory reads INFUSED_MAGICULE_EXTRACTOR from inside its own lambda. That works because
     * the factory only runs when a block entity is created, and by then this type has been
     * registered. Giving it the plain MAGICULE_EXTRACTOR type instead would tie the infused
     * block's entity to the wrong type.
     */
    public static final Supplier<BlockEntityType<MagiculeExtractorBlockEntity>> INFUSED_MAGICULE_EXTRACTOR = BLOCK_ENTITIES.register(
            "infused_magicule_extractor",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeExtractorBlockEntity(ModBlockEntities.INFUSED_MAGICULE_EXTRACTOR.get(), pos, state),
                    ModBlocks.INFUSED_MAGICULE_EXTRACTOR.get())
                    .build(null));

    /**
     * Uses a constructor reference like the single-tier entries, not the type-passing lambda of
     * the extractor and conduits.
     */
    public static final Supplier<BlockEntityType<MagiculeCapacitorPortBlockEntity>> MAGICULE_CAPACITOR_PORT = BLOCK_ENTITIES.register(
            "magicule_capacitor_port",
            () -> BlockEntityType.Builder.of(
                    MagiculeCapacitorPortBlockEntity::new,
                    ModBlocks.MAGICULE_CAPACITOR_PORT.get())
                    .build(null));

    /**
     * Hands its own type to the shared conduit class, so this entry and the magisteel entry
     * produce block entities of the same class but with distinct types.
     */
    public static final Supplier<BlockEntityType<MagiculeConduitBlockEntity>> MAGICULE_CONDUIT = BLOCK_ENTITIES.register(
            "magicule_conduit",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeConduitBlockEntity(ModBlockEntities.MAGICULE_CONDUIT.get(), pos, state),
                    ModBlocks.MAGICULE_CONDUIT.get())
                    .build(null));

    /**
     * Differs from the conduit above only in its name, its block and the type it hands to the
     * constructor, so each tier's entities report their own type.
     */
    public static final Supplier<BlockEntityType<MagiculeConduitBlockEntity>> MAGISTEEL_CONDUIT = BLOCK_ENTITIES.register(
            "magisteel_conduit",
            () -> BlockEntityType.Builder.of(
                    (pos, state) -> new MagiculeConduitBlockEntity(ModBlockEntities.MAGISTEEL_CONDUIT.get(), pos, state),
                    ModBlocks.MAGISTEEL_CONDUIT.get())
                    .build(null));

    /**
     * The controller and the port below are two separate types, each bound to its own block.
     */
    public static final Supplier<BlockEntityType<ReactorControllerBlockEntity>> REACTOR_CONTROLLER = BLOCK_ENTITIES.register(
            "reactor_controller",
            () -> BlockEntityType.Builder.of(
                    ReactorControllerBlockEntity::new,
                    ModBlocks.REACTOR_CONTROLLER.get())
                    .build(null));

    /**
     * Bound only to REACTOR_PORT, kept apart from the controller's type.
     */
    public static final Supplier<BlockEntityType<ReactorPortBlockEntity>> REACTOR_PORT = BLOCK_ENTITIES.register(
            "reactor_port",
            () -> BlockEntityType.Builder.of(
                    ReactorPortBlockEntity::new,
                    ModBlocks.REACTOR_PORT.get())
                    .build(null));

    /**
     * The last single-block entry, bound to RESTORATION_POD.
     */
    public static final Supplier<BlockEntityType<RestorationPodBlockEntity>> RESTORATION_POD = BLOCK_ENTITIES.register(
            "restoration_pod",
            () -> BlockEntityType.Builder.of(
                    RestorationPodBlockEntity::new,
                    ModBlocks.RESTORATION_POD.get())
                    .build(null));

    /**
     * Private, so the class is never instantiated and only holds the static registrations.
     */
    private ModBlockEntities() {}

    /**
     * Must be called with the mod event bus during mod setup, otherwise none of the suppliers
     * above ever resolves.
     */
    public static void register(IEventBus modEventBus) {
        // Attaches the deferred register to the bus so the queued lambdas run when the block
        // entity type registry is filled.
        BLOCK_ENTITIES.register(modEventBus);
    }
}
