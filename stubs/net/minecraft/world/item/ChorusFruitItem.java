// Stand-in for the game (not the real game): eating it teleports the eater to a random spot nearby with room to stand.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class ChorusFruitItem extends Item {
    public ChorusFruitItem(Item.Properties properties) {
        super(properties);
    }

    /** Up to 16 tries; a cancelled teleport event ends the tries. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        stack.shrink(1);
        if (level.isClientSide) return stack;
        RandomSource random = level.getRandom();
        for (int i = 0; i < 16; i++) {
            double x = entity.getX() + (random.nextDouble() - 0.5) * 16.0;
            double y = Math.max(level.getMinBuildHeight(), Math.min(level.getMaxBuildHeight() - 1, entity.getY() + random.nextInt(16) - 8));
            double z = entity.getZ() + (random.nextDouble() - 0.5) * 16.0;
            EntityTeleportEvent.ChorusFruit event = EventHooks.onChorusFruitTeleport(entity, x, y, z);
            if (event.isCanceled()) return stack;
            if (standOn(level, entity, event.getTargetX(), event.getTargetY(), event.getTargetZ())) break;
        }
        return stack;
    }

    /** Moves the entity down from the spot onto the first block it can stand on, if its box fits there. */
    private static boolean standOn(Level level, LivingEntity entity, double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        while (pos.getY() > level.getMinBuildHeight() && level.getBlockState(pos.below()).getCollisionShape(level, pos.below()).isEmpty()) {
            pos = pos.below();
        }
        if (pos.getY() <= level.getMinBuildHeight() || !level.noCollision(entity.getType().getSpawnAABB(x, pos.getY(), z))) return false;
        entity.teleportTo(x, pos.getY(), z);
        return true;
    }
}
