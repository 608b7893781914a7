// Stand-in for the game (not the real game): the keys of the damage types the stand-in uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob");
    public static final ResourceKey<DamageType> FALL = register("fall");

    private DamageTypes() {}

    private static ResourceKey<DamageType> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        // The game loads damage types from data; this stub registers each itself, with only a
        // message id.
        Registry.register(BuiltInRegistries.DAMAGE_TYPE, id, new DamageType(name));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
