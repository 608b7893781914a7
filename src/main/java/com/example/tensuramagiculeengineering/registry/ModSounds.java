package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events of the mod. No code of the mod plays a sound of its own, so the register holds no
 * entry yet.
 */
public final class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, TensuraMagiculeEngineering.MODID);

    /**
     * Holds static registrations only and is never instantiated.
     */
    private ModSounds() {
    }

    /**
     * Must be called once with the mod event bus while the mod is constructed.
     */
    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
