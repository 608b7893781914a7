/*
 * Bootstraps the mod. The constructor registers the content registries on the mod event bus and
 * adds the Create and Immersive Engineering integrations only when those mods are installed;
 * otherwise it logs that the dependent machines are disabled. It then hooks a common-setup
 * listener. That listener initialises the game rules and the other compat bridges, migrates and
 * loads the config, and finally reloads the infusion recipes, extraction table and dungeon config,
 * in that order.
 */
package com.example.tensuramagiculeengineering;

import com.example.tensuramagiculeengineering.compat.CompatMods;
import com.example.tensuramagiculeengineering.compat.FtbTeams;
import com.example.tensuramagiculeengineering.compat.TensuraAreaMagicule;
import com.example.tensuramagiculeengineering.compat.TensuraBarriers;
import com.example.tensuramagiculeengineering.compat.TensuraEP;
import com.example.tensuramagiculeengineering.compat.TensuraMagicule;
import com.example.tensuramagiculeengineering.compat.TensuraSoul;
import com.example.tensuramagiculeengineering.compat.create.CreateCompat;
import com.example.tensuramagiculeengineering.compat.ie.IECompat;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.example.tensuramagiculeengineering.dungeon.DungeonConfig;
import com.example.tensuramagiculeengineering.recipe.ExtractionRegistry;
import com.example.tensuramagiculeengineering.recipe.InfusionRecipeManager;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModBlocks;
import com.example.tensuramagiculeengineering.registry.ModCreativeTabs;
import com.example.tensuramagiculeengineering.registry.ModDataComponents;
import com.example.tensuramagiculeengineering.registry.ModGameRules;
import com.example.tensuramagiculeengineering.registry.ModItems;
import com.example.tensuramagiculeengineering.registry.ModMenus;
import com.example.tensuramagiculeengineering.registry.ModSounds;
import com.example.tensuramagiculeengineering.registry.ModTriggers;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(TensuraMagiculeEngineering.MODID)
public class TensuraMagiculeEngineering {
    public static final String MODID = "tensura_magicule_engineering";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge calls this with the mod's own event bus and container. Deferred registers must be
     * attached here, before registry events fire, or their entries never appear.
     */
    public TensuraMagiculeEngineering(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenus.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModSounds.register(modEventBus);
        ModDataComponents.register(modEventBus);
        ModTriggers.register(modEventBus);
        // Each integration only registers when its mod is present.
        if (CompatMods.CREATE) {
            CreateCompat.register(modEventBus);
        } else {
            LOGGER.info("Create is not installed; the Magicule Dynamo is disabled.");
        }
        if (CompatMods.IMMERSIVE_ENGINEERING) {
            IECompat.register(modEventBus);
        } else {
            LOGGER.info("Immersive Engineering is not installed; the Magicule Drills are disabled.");
        }
        // Common setup runs later in the loading lifecycle, once registration is done, so the work
        // queued there can safely look up registered content.
        modEventBus.addListener(this::commonSetup);
        LOGGER.info("Tensura Magicule Engineering loading...");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so enqueueWork moves this block onto the main
        // thread, where the steps run one after another in the listed order.
        event.enqueueWork(() -> {
            ModGameRules.register();
            TensuraMagicule.init();
            TensuraEP.init();
            TensuraSoul.init();
            TensuraAreaMagicule.init();
            FtbTeams.init();
            TensuraBarriers.init();
            // Migrate the legacy config location before loading.
            InfuserConfig.migrateLegacyDir();
            // Write any missing default config, then load the current files.
            InfuserConfig.loadOrCreate();
            InfusionRecipeManager.reload();
            ExtractionRegistry.reload();
            DungeonConfig.reload();
        });
    }
}
