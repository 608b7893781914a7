/*
 * Registers one menu type per machine screen in a deferred register on the menu registry,
 * namespaced by the mod id. Each holder below stays unresolved until register attaches MENUS to
 * the mod event bus. Once resolved, each type builds its menu through the menu class's
 * two-argument constructor. All eight types share the vanilla feature set, so none is hidden
 * behind an experimental feature flag.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.menu.AnalysisBayMenu;
import com.example.tensuramagiculeengineering.menu.BarrierProjectorMenu;
import com.example.tensuramagiculeengineering.menu.CullingFieldMenu;
import com.example.tensuramagiculeengineering.menu.EnrichmentPylonMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeCapacitorMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeExtractorMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeInfuserMenu;
import com.example.tensuramagiculeengineering.menu.MagiculeReactorMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types of the mod, one per machine screen.
 */
public final class ModMenus {

    /**
     * The string given to each register call below becomes the path of that menu's registry id,
     * which server and client must agree on, so renaming one changes the id.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, TensuraMagiculeEngineering.MODID);

    /**
     * A plain MenuType calls the (container id, player inventory) constructor when the client
     * opens the screen, so no extra data such as a block position travels with it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MagiculeInfuserMenu>> MAGICULE_INFUSER = MENUS.register(
            "magicule_infuser",
            () -> new MenuType<>(MagiculeInfuserMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<MagiculeExtractorMenu>> MAGICULE_EXTRACTOR = MENUS.register(
            "magicule_extractor",
            () -> new MenuType<>(MagiculeExtractorMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<MagiculeCapacitorMenu>> MAGICULE_CAPACITOR = MENUS.register(
            "magicule_capacitor",
            () -> new MenuType<>(MagiculeCapacitorMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<MagiculeReactorMenu>> MAGICULE_REACTOR = MENUS.register(
            "magicule_reactor",
            () -> new MenuType<>(MagiculeReactorMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Registered like the others: the same constructor shape and the same vanilla flag set, so any
     * machine menu needing extra opening data would need a different factory than these.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EnrichmentPylonMenu>> ENRICHMENT_PYLON = MENUS.register(
            "enrichment_pylon",
            () -> new MenuType<>(EnrichmentPylonMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<AnalysisBayMenu>> ANALYSIS_BAY = MENUS.register(
            "analysis_bay",
            () -> new MenuType<>(AnalysisBayMenu::new, FeatureFlags.VANILLA_SET));

    public static final DeferredHolder<MenuType<?>, MenuType<CullingFieldMenu>> CULLING_FIELD = MENUS.register(
            "culling_field",
            () -> new MenuType<>(CullingFieldMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * The last entry; adding a menu means one more holder here, and nothing else in this class
     * needs to change for it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BarrierProjectorMenu>> BARRIER_PROJECTOR = MENUS.register(
            "barrier_projector",
            () -> new MenuType<>(BarrierProjectorMenu::new, FeatureFlags.VANILLA_SET));

    /**
     * Holds static registrations only and is never instantiated.
     */
    private ModMenus() {
    }

    /**
     * Must be called once with the mod event bus while the mod is constructed. Until the register
     * fires, get() on any entry in this class fails.
     */
    public static void register(IEventBus modEventBus) {
        // Attached to the mod bus, the register adds every holder above when the menu registry
        // event fires.
        MENUS.register(modEventBus);
    }
}
