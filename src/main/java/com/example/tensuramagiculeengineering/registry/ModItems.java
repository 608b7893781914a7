package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.item.DungeonSigilItem;
import com.example.tensuramagiculeengineering.item.MagiculeCodexItem;
import com.example.tensuramagiculeengineering.item.SoulCorridorItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Items of the mod. Like the blocks, each is made when the registry event fires; the block items come after
 * their blocks.
 */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(TensuraMagiculeEngineering.MODID);

    /** The portal's item: placing it raises the whole arch (DungeonPortalBlock.setPlacedBy). */
    public static final DeferredItem<BlockItem> DUNGEON_PORTAL = ITEMS.registerSimpleBlockItem(ModBlocks.DUNGEON_PORTAL);
    public static final DeferredItem<BlockItem> MAGICULE_CONDUIT = ITEMS.registerSimpleBlockItem(ModBlocks.MAGICULE_CONDUIT);
    public static final DeferredItem<BlockItem> MAGISTEEL_CONDUIT = ITEMS.registerSimpleBlockItem(ModBlocks.MAGISTEEL_CONDUIT);

    /** Must be a DungeonSigilItem: runOf and floorOf recognise sigils by their item class. */
    public static final DeferredItem<DungeonSigilItem> DUNGEON_SIGIL = ITEMS.register("dungeon_sigil",
            () -> new DungeonSigilItem(new Item.Properties()));
    public static final DeferredItem<SoulCorridorItem> SOUL_CORRIDOR = ITEMS.register("soul_corridor",
            () -> new SoulCorridorItem(new Item.Properties()));
    public static final DeferredItem<MagiculeCodexItem> MAGICULE_CODEX = ITEMS.register("magicule_codex",
            () -> new MagiculeCodexItem(new Item.Properties()));

    private ModItems() {}

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
