package com.example.tensuramagiculeengineering.registry;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.mojang.serialization.Codec;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data components on the mod's item stacks. Each is saved with the stack, so a sigil keeps its chain and floor
 * through a death, and synced to clients, which show them in tooltips and item models.
 */
public final class ModDataComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(TensuraMagiculeEngineering.MODID);

    /** The sigil chain (its id in DungeonSigils) a Dungeon Sigil is bound to. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<UUID>> DUNGEON_RUN =
            COMPONENTS.registerComponentType("dungeon_run",
                    builder -> builder.persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC));

    /** The floor imprinted on a Dungeon Sigil. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DUNGEON_FLOOR =
            COMPONENTS.registerComponentType("dungeon_floor",
                    builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Whether a Soul Corridor is loaded; read by the client's "loaded" item property. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> SOUL_CORRIDOR_LOADED =
            COMPONENTS.registerComponentType("soul_corridor_loaded",
                    builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));

    private ModDataComponents() {}

    public static void register(IEventBus bus) {
        COMPONENTS.register(bus);
    }
}
