// Stand-in for the game (not the real game): fills the vanilla entries of the registries, once, before any mod loads.
package net.minecraft.server;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Reading a field of each holder class runs its registrations, in dependency order.
        touch(SoundEvents.IRON_DOOR_OPEN);
        touch(ParticleTypes.PORTAL);
        touch(MobEffects.REGENERATION);
        touch(Attributes.MAX_HEALTH);
        touch(DamageTypes.GENERIC);
        touch(Blocks.AIR);
        touch(Items.AIR);
        touch(EntityType.PLAYER);
        touch(BlockEntityType.CHEST);
    }

    private static void touch(Object registered) {
    }
}
