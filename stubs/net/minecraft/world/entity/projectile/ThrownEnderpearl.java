// Stand-in for the game (not the real game): a thrown ender pearl; it flies in a plain arc and teleports its thrower where it lands.
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

import org.jetbrains.annotations.Nullable;

public class ThrownEnderpearl extends Entity {
    private static final double GRAVITY = 0.03;

    @Nullable
    private LivingEntity owner;

    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) {
        super(type, level);
    }

    public ThrownEnderpearl(Level level, LivingEntity owner) {
        this(EntityType.ENDER_PEARL, level);
        this.owner = owner;
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
    }

    @Nullable
    public LivingEntity getOwner() {
        return owner;
    }

    /** Sets the motion along the thrower's look, as throwing does. */
    public void shootFromRotation(LivingEntity shooter, float velocity) {
        setDeltaMovement(shooter.getLookAngle().scale(velocity));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = getDeltaMovement();
        AABB next = getBoundingBox().move(motion.x, motion.y, motion.z);
        if (!level.noCollision(next) || getY() + motion.y < level.getMinBuildHeight()) {
            onHit();
            return;
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(new Vec3(motion.x * 0.99, motion.y * 0.99 - GRAVITY, motion.z * 0.99));
    }

    /** Landing: the thrower is moved here unless the teleport event is cancelled. */
    protected void onHit() {
        if (!level.isClientSide && owner instanceof ServerPlayer player && player.level() == level && player.isAlive()) {
            EntityTeleportEvent.EnderPearl event = EventHooks.onEnderPearlLand(player, getX(), getY(), getZ(), this, 5.0F);
            if (!event.isCanceled()) {
                player.teleportTo(event.getTargetX(), event.getTargetY(), event.getTargetZ());
                player.resetFallDistance();
                player.hurt(damageSources().fall(), event.getAttackDamage());
            }
        }
        discard();
    }
}
