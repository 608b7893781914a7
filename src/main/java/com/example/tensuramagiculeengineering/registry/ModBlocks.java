/*
 * Builds the mod's block registry. Each constant hands a supplier to a single DeferredRegister,
 * and NeoForge runs those suppliers only when the block registry event fires, so no block object
 * exists while this class is being initialized. Each supplier pairs a block class with a
 * BlockBehaviour.Properties chain that sets map color, sound, hardness and blast resistance, tool
 * requirement, occlusion and a light function. Several light functions read a block state
 * property, so the matching block class has to declare that property. The dungeon structure blocks
 * share one unbreakable property set built by unbreakable(), and register(IEventBus) attaches the
 * whole register to the event bus.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.block.AdvancedCullingFieldBlock;
import com.example.tensuramagiculeengineering.block.AnalysisBayBlock;
import com.example.tensuramagiculeengineering.block.BarrierProjectorBlock;
import com.example.tensuramagiculeengineering.block.CullingFieldBlock;
import com.example.tensuramagiculeengineering.block.CullingFrameBlock;
import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlock;
import com.example.tensuramagiculeengineering.block.DungeonPortalPartBlock;
import com.example.tensuramagiculeengineering.block.DungeonWallBlock;
import com.example.tensuramagiculeengineering.block.EnrichmentPylonBlock;
import com.example.tensuramagiculeengineering.block.InfusedMagiculeExtractorBlock;
import com.example.tensuramagiculeengineering.block.LeyTapBlock;
import com.example.tensuramagiculeengineering.block.MagiGlowBlock;
import com.example.tensuramagiculeengineering.block.MagiLanternBlock;
import com.example.tensuramagiculeengineering.block.MagiTorchBlock;
import com.example.tensuramagiculeengineering.block.MagiWallTorchBlock;
import com.example.tensuramagiculeengineering.block.MagiculeBarrierBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCanisterBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorCasingBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorCellBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorGlassBlock;
import com.example.tensuramagiculeengineering.block.MagiculeCapacitorPortBlock;
import com.example.tensuramagiculeengineering.block.MagiculeConduitBlock;
import com.example.tensuramagiculeengineering.block.MagiculeExtractorBlock;
import com.example.tensuramagiculeengineering.block.MagiculeInfuserBlock;
import com.example.tensuramagiculeengineering.block.MagisteelConduitBlock;
import com.example.tensuramagiculeengineering.block.ReactorCasingBlock;
import com.example.tensuramagiculeengineering.block.ReactorControllerBlock;
import com.example.tensuramagiculeengineering.block.ReactorGlassBlock;
import com.example.tensuramagiculeengineering.block.ReactorPortBlock;
import com.example.tensuramagiculeengineering.block.ReinforcedMagiculeCanisterBlock;
import com.example.tensuramagiculeengineering.block.ResearchFieldBlock;
import com.example.tensuramagiculeengineering.block.ResonanceCoilBlock;
import com.example.tensuramagiculeengineering.block.RestorationPodBlock;
import com.example.tensuramagiculeengineering.block.SageCoreBlock;
import com.example.tensuramagiculeengineering.block.SageTerminalBlock;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Static fields initialize in textual order, so this register has to stay above every constant
     * that calls BLOCKS.register; declared lower, it would still be null when those initializers
     * run. The mod id namespaces every name registered here, so "magicule_infuser" becomes the id
     * MODID:magicule_infuser.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(TensuraMagiculeEngineering.MODID);

    /**
     * Private because the class holds only static registrations and is never instantiated.
     */
    private ModBlocks() {
    }

    /**
     * Light follows the LIT state property, 12 while lit and 0 otherwise, so the block class must
     * declare LIT or getValue throws when light is computed. strength(4, 12) sets hardness 4 and
     * blast resistance 12. noOcclusion stops the block from culling its neighbours' faces, which a
     * model smaller than a full cube needs.
     */
    public static final DeferredBlock<MagiculeInfuserBlock> MAGICULE_INFUSER = BLOCKS.register("magicule_infuser",
            () -> new MagiculeInfuserBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeInfuserBlock.LIT) ? 12 : 0)));
    /**
     * The particle type goes to the block constructor. The torch has no collision box, breaks
     * instantly, receives random ticks and emits a fixed level 14 whatever its state. Pistons
     * destroy it instead of pushing it.
     */
    public static final DeferredBlock<MagiTorchBlock> MAGI_TORCH = BLOCKS.register("magi_torch",
            () -> new MagiTorchBlock(ParticleTypes.SOUL_FIRE_FLAME, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .instabreak()
                    .randomTicks()
                    .lightLevel(state -> 14)
                    .pushReaction(PushReaction.DESTROY)));
    /**
     * dropsLike gives the wall variant the floor torch's loot, so breaking it yields a magi_torch.
     * MAGI_TORCH.get() runs inside this supplier, while the register is building blocks, so the
     * floor torch has to be registered before this entry; keep its declaration above this one.
     */
    public static final DeferredBlock<MagiWallTorchBlock> MAGI_WALL_TORCH = BLOCKS.register("magi_wall_torch",
            () -> new MagiWallTorchBlock(ParticleTypes.SOUL_FIRE_FLAME, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .instabreak()
                    .randomTicks()
                    .lightLevel(state -> 14)
                    .pushReaction(PushReaction.DESTROY)
                    .dropsLike(MAGI_TORCH.get())));
    /**
     * strength(3.5F) with one argument sets hardness and blast resistance both to 3.5. Light is a
     * constant 15, the maximum, regardless of state.
     */
    public static final DeferredBlock<MagiLanternBlock> MAGI_LANTERN = BLOCKS.register("magi_lantern",
            () -> new MagiLanternBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.LANTERN)
                    .strength(3.5F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .randomTicks()
                    .lightLevel(state -> 15)
                    .pushReaction(PushReaction.DESTROY)));
    /**
     * A light-only block. air() makes it count as air, and replaceable() lets a placed block
     * overwrite it. With no collision, no loot table and instant breaking, it leaves nothing
     * behind when removed. It emits the full level 15 and receives random ticks, which the block
     * class handles.
     */
    public static final DeferredBlock<MagiGlowBlock> MAGI_GLOW = BLOCKS.register("magi_glow",
            () -> new MagiGlowBlock(BlockBehaviour.Properties.of()
                    .replaceable()
                    .randomTicks()
                    .noCollission()
                    .noOcclusion()
                    .noLootTable()
                    .instabreak()
                    .air()
                    .lightLevel(state -> 15)));
    /**
     * Glows at 10 only once FORMED is true; an unformed terminal gives no light.
     */
    public static final DeferredBlock<SageTerminalBlock> SAGE_TERMINAL = BLOCKS.register("sage_terminal",
            () -> new SageTerminalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.QUARTZ)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(SageTerminalBlock.FORMED) ? 10 : 0)));
    /**
     * Hardness -1 makes the block impossible to mine in survival, and a blast resistance of
     * 3,600,000 matches bedrock, so neither players nor explosions remove it. With no loot table,
     * nothing drops even if it is removed another way. Light is a fixed 7.
     */
    public static final DeferredBlock<ResearchFieldBlock> RESEARCH_FIELD = BLOCKS.register("research_field",
            () -> new ResearchFieldBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_LIGHT_BLUE)
                    .sound(SoundType.GLASS)
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .noOcclusion()
                    .lightLevel(state -> 7)));
    /**
     * Uses the same unbreakable settings as the research field, plus noCollission so entities pass
     * through it, with a constant light of 12. No sound is set, so the Properties default is kept.
     */
    public static final DeferredBlock<SageCoreBlock> SAGE_CORE = BLOCKS.register("sage_core",
            () -> new SageCoreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_YELLOW)
                    .strength(-1.0F, 3_600_000.0F)
                    .noLootTable()
                    .noOcclusion()
                    .noCollission()
                    .lightLevel(state -> 12)));
    /**
     * Light is 12 while LIT and 0 otherwise.
     */
    public static final DeferredBlock<BarrierProjectorBlock> BARRIER_PROJECTOR = BLOCKS.register("barrier_projector",
            () -> new BarrierProjectorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(BarrierProjectorBlock.LIT) ? 12 : 0)));
    public static final DeferredBlock<EnrichmentPylonBlock> ENRICHMENT_PYLON = BLOCKS.register("enrichment_pylon",
            () -> new EnrichmentPylonBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 10.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(EnrichmentPylonBlock.LIT) ? 10 : 0)));
    /**
     * Both culling fields read the LIT property defined on CullingFieldBlock; this one gives 9
     * when lit.
     */
    public static final DeferredBlock<CullingFieldBlock> CULLING_FIELD = BLOCKS.register("culling_field",
            () -> new CullingFieldBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(CullingFieldBlock.LIT) ? 9 : 0)));
    /**
     * Reads CullingFieldBlock.LIT rather than a property of its own class, so its state definition
     * has to contain that exact property object. When lit it gives 12 instead of 9, and it is
     * harder (5) and more blast resistant (16) than the basic field.
     */
    public static final DeferredBlock<AdvancedCullingFieldBlock> ADVANCED_CULLING_FIELD = BLOCKS.register("advanced_culling_field",
            () -> new AdvancedCullingFieldBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .sound(SoundType.METAL)
                    .strength(5.0F, 16.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(CullingFieldBlock.LIT) ? 12 : 0)));
    /**
     * Has no light function, so the frame never emits light.
     */
    public static final DeferredBlock<CullingFrameBlock> CULLING_FRAME = BLOCKS.register("culling_frame",
            () -> new CullingFrameBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    /**
     * Light grows with the LEVEL property as level × 2; for example, level 3 gives 6 and level 7
     * gives 14. The product has to stay within the 0–15 light range.
     */
    public static final DeferredBlock<MagiculeCanisterBlock> MAGICULE_CANISTER = BLOCKS.register("magicule_canister",
            () -> new MagiculeCanisterBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(3.0F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeCanisterBlock.LEVEL) * 2)));
    /**
     * Reads MagiculeCanisterBlock.LEVEL, so this block's states need that property. Light is level
     * × 3, so level 2 gives 6 and level 5 gives 15; the result stays in the 0–15 range only for
     * levels up to 5.
     */
    public static final DeferredBlock<ReinforcedMagiculeCanisterBlock> REINFORCED_MAGICULE_CANISTER = BLOCKS.register("reinforced_magicule_canister",
            () -> new ReinforcedMagiculeCanisterBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeCanisterBlock.LEVEL) * 3)));
    /**
     * The dimmest of the LIT machines here, giving 7 when lit.
     */
    public static final DeferredBlock<AnalysisBayBlock> ANALYSIS_BAY = BLOCKS.register("analysis_bay",
            () -> new AnalysisBayBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(3.5F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(AnalysisBayBlock.LIT) ? 7 : 0)));
    /**
     * Light is 8 while LIT, with the same 3.5 hardness and 8 resistance as the analysis bay.
     */
    public static final DeferredBlock<LeyTapBlock> LEY_TAP = BLOCKS.register("ley_tap",
            () -> new LeyTapBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(3.5F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(LeyTapBlock.LIT) ? 8 : 0)));
    /**
     * Keys its light on an ACTIVE property rather than LIT: 10 while active, 0 otherwise.
     */
    public static final DeferredBlock<MagiculeBarrierBlock> MAGICULE_BARRIER = BLOCKS.register("magicule_barrier",
            () -> new MagiculeBarrierBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeBarrierBlock.ACTIVE) ? 10 : 0)));
    public static final DeferredBlock<MagiculeExtractorBlock> MAGICULE_EXTRACTOR = BLOCKS.register("magicule_extractor",
            () -> new MagiculeExtractorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeExtractorBlock.LIT) ? 10 : 0)));
    /**
     * Reads MagiculeExtractorBlock.LIT, the same property as the plain extractor, with the same
     * 10/0 light. Among the properties set here, only the map color differs.
     */
    public static final DeferredBlock<InfusedMagiculeExtractorBlock> INFUSED_MAGICULE_EXTRACTOR = BLOCKS.register("infused_magicule_extractor",
            () -> new InfusedMagiculeExtractorBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(MagiculeExtractorBlock.LIT) ? 10 : 0)));
    /**
     * Softer than most machines here (hardness 2, resistance 8) and gives no light.
     */
    public static final DeferredBlock<MagisteelConduitBlock> MAGISTEEL_CONDUIT = BLOCKS.register("magisteel_conduit",
            () -> new MagisteelConduitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(2.0F, 8.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    /**
     * Never fully dark: light is 11 while ACTIVE and 3 when idle.
     */
    public static final DeferredBlock<RestorationPodBlock> RESTORATION_POD = BLOCKS.register("restoration_pod",
            () -> new RestorationPodBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(RestorationPodBlock.ACTIVE) ? 11 : 3)));
    /**
     * Casing and cell leave occlusion on, so they act as full opaque cubes for face culling,
     * unlike the glass blocks and most machines.
     */
    public static final DeferredBlock<MagiculeCapacitorCasingBlock> MAGICULE_CAPACITOR_CASING = BLOCKS.register("magicule_capacitor_casing",
            () -> new MagiculeCapacitorCasingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()));
    public static final DeferredBlock<MagiculeCapacitorCellBlock> MAGICULE_CAPACITOR_CELL = BLOCKS.register("magicule_capacitor_cell",
            () -> new MagiculeCapacitorCellBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()));
    /**
     * The four false predicates make it behave like glass: mobs cannot spawn on it, it does not
     * conduct redstone, it does not suffocate entities inside it and it does not block the view.
     */
    public static final DeferredBlock<MagiculeCapacitorGlassBlock> MAGICULE_CAPACITOR_GLASS = BLOCKS.register("magicule_capacitor_glass",
            () -> new MagiculeCapacitorGlassBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.NONE)
                    .sound(SoundType.GLASS)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entity) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)));
    /**
     * The port keeps occlusion on and lights at 8 only after FORMED is set.
     */
    public static final DeferredBlock<MagiculeCapacitorPortBlock> MAGICULE_CAPACITOR_PORT = BLOCKS.register("magicule_capacitor_port",
            () -> new MagiculeCapacitorPortBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(MagiculeCapacitorPortBlock.FORMED) ? 8 : 0)));
    /**
     * The easiest block to break here, with hardness 1.5 and resistance 6.
     */
    public static final DeferredBlock<MagiculeConduitBlock> MAGICULE_CONDUIT = BLOCKS.register("magicule_conduit",
            () -> new MagiculeConduitBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(1.5F, 6.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    public static final DeferredBlock<ReactorCasingBlock> REACTOR_CASING = BLOCKS.register("reactor_casing",
            () -> new ReactorCasingBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));
    /**
     * Uses the same four false predicates as the capacitor glass, so it acts like glass for
     * spawning, redstone, suffocation and view.
     */
    public static final DeferredBlock<ReactorGlassBlock> REACTOR_GLASS = BLOCKS.register("reactor_glass",
            () -> new ReactorGlassBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .sound(SoundType.GLASS)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .isValidSpawn((state, level, pos, entity) -> false)
                    .isRedstoneConductor((state, level, pos) -> false)
                    .isSuffocating((state, level, pos) -> false)
                    .isViewBlocking((state, level, pos) -> false)));
    /**
     * Light comes from ResonanceCoilBlock.lightFor, which takes the state and returns the level,
     * so the formula lives with the block class rather than here.
     */
    public static final DeferredBlock<ResonanceCoilBlock> RESONANCE_COIL = BLOCKS.register("resonance_coil",
            () -> new ResonanceCoilBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_CYAN)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(ResonanceCoilBlock::lightFor)));
    /**
     * Same FORMED-dependent light of 8 as the capacitor port, but with occlusion turned off.
     */
    public static final DeferredBlock<ReactorPortBlock> REACTOR_PORT = BLOCKS.register("reactor_port",
            () -> new ReactorPortBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(ReactorPortBlock.FORMED) ? 8 : 0)));
    /**
     * The controller keeps occlusion on and lights at 10 while LIT.
     */
    public static final DeferredBlock<ReactorControllerBlock> REACTOR_CONTROLLER = BLOCKS.register("reactor_controller",
            () -> new ReactorControllerBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.METAL)
                    .sound(SoundType.METAL)
                    .strength(4.0F, 12.0F)
                    .requiresCorrectToolForDrops()
                    .lightLevel(state -> state.getValue(ReactorControllerBlock.LIT) ? 10 : 0)));
    /**
     * A blast resistance of 1200 equals obsidian's, and PushReaction.BLOCK stops pistons from
     * moving it. Light is 12 when OPEN and 7 when closed, so it always glows.
     */
    public static final DeferredBlock<DungeonPortalBlock> DUNGEON_PORTAL = BLOCKS.register("dungeon_portal",
            () -> new DungeonPortalBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(5.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .pushReaction(PushReaction.BLOCK)
                    .lightLevel(state -> state.getValue(DungeonPortalBlock.OPEN) ? 12 : 7)));
    /**
     * Shares the portal's strength and piston rule but has no loot table, so breaking a part drops
     * nothing by itself.
     */
    public static final DeferredBlock<DungeonPortalPartBlock> DUNGEON_PORTAL_PART = BLOCKS.register("dungeon_portal_part",
            () -> new DungeonPortalPartBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .sound(SoundType.METAL)
                    .strength(5.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()
                    .noLootTable()
                    .pushReaction(PushReaction.BLOCK)));

    /**
     * Starts from unbreakable(), then replaces the map color and adds noOcclusion and a light of
     * 12 when OPEN and 4 when closed.
     */
    public static final DeferredBlock<DungeonGateBlock> DUNGEON_GATE = BLOCKS.register("dungeon_gate",
            () -> new DungeonGateBlock(unbreakable()
                    .mapColor(MapColor.COLOR_BLACK)
                    .noOcclusion()
                    .lightLevel(state -> state.getValue(DungeonGateBlock.OPEN) ? 12 : 4)));
    /**
     * Typed as DeferredBlock<Block>, so callers see only Block even though the supplier builds a
     * DungeonWallBlock.
     */
    public static final DeferredBlock<Block> DUNGEON_BRICKS = BLOCKS.register("dungeon_bricks",
            () -> new DungeonWallBlock(unbreakable()));
    public static final DeferredBlock<Block> DUNGEON_TILES = BLOCKS.register("dungeon_tiles",
            () -> new DungeonWallBlock(unbreakable()));
    /**
     * unbreakable() returns a new Properties object on each call, so the lightLevel added here
     * affects only the lamp, not the bricks or tiles.
     */
    public static final DeferredBlock<Block> DUNGEON_LAMP = BLOCKS.register("dungeon_lamp",
            () -> new DungeonWallBlock(unbreakable().lightLevel(state -> 15)));

    /**
     * Shared settings for dungeon structure blocks. Hardness -1 and resistance 3,600,000 make them
     * unmineable in survival and immune to explosions. They have no loot table, pistons cannot
     * move them, and no entity type may spawn on them. Because this is a method, the field
     * initializers above it can call it.
     */
    private static BlockBehaviour.Properties unbreakable() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.DEEPSLATE)
                .sound(SoundType.DEEPSLATE_BRICKS)
                .strength(-1.0F, 3_600_000.0F)
                .noLootTable()
                .pushReaction(PushReaction.BLOCK)
                .isValidSpawn((state, level, pos, type) -> false);
    }

    /**
     * Attaches the register to the given bus. Pass the mod event bus and call this before
     * registration runs: until then none of the suppliers above execute, and get() on any of these
     * holders fails.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
