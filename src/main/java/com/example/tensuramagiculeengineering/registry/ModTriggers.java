/*
 * Registers the mod's advancement criterion triggers in a deferred register on the trigger-type
 * registry; DUNGEON is built by DungeonTrigger's no-argument constructor when that registry event
 * fires.
 */
package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.dungeon.DungeonTrigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Advancement triggers of the mod. Data packs name DUNGEON as "tensura_magicule_engineering:dungeon".
 */
public final class ModTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, TensuraMagiculeEngineering.MODID);

    /**
     * The string "dungeon" is the id path advancement files name, so renaming it breaks them.
     */
    public static final DeferredHolder<CriterionTrigger<?>, DungeonTrigger> DUNGEON = TRIGGERS.register("dungeon", DungeonTrigger::new);

    private ModTriggers() {}

    public static void register(IEventBus bus) {
        TRIGGERS.register(bus);
    }
}
