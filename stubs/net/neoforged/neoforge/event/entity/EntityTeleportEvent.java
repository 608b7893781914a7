// Stand-in for the loader (not the real NeoForge): an entity is about to teleport; cancelling keeps it where it is.
package net.neoforged.neoforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class EntityTeleportEvent extends EntityEvent implements ICancellableEvent {
    private double targetX;
    private double targetY;
    private double targetZ;

    protected EntityTeleportEvent(Entity entity, double targetX, double targetY, double targetZ) {
        super(entity);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
    }

    public double getTargetX() {
        return targetX;
    }

    public double getTargetY() {
        return targetY;
    }

    public double getTargetZ() {
        return targetZ;
    }

    public void setTarget(double x, double y, double z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    /** A thrown pearl landed and its thrower is about to follow. */
    public static class EnderPearl extends EntityTeleportEvent {
        private final ThrownEnderpearl pearl;
        private float attackDamage;

        public EnderPearl(ServerPlayer player, double targetX, double targetY, double targetZ, ThrownEnderpearl pearl, float attackDamage) {
            super(player, targetX, targetY, targetZ);
            this.pearl = pearl;
            this.attackDamage = attackDamage;
        }

        public ServerPlayer getPlayer() {
            return (ServerPlayer) getEntity();
        }

        public float getAttackDamage() {
            return attackDamage;
        }
    }

    /** An entity that ate chorus fruit is about to be moved. */
    public static class ChorusFruit extends EntityTeleportEvent {
        public ChorusFruit(LivingEntity entity, double targetX, double targetY, double targetZ) {
            super(entity, targetX, targetY, targetZ);
        }
    }
}
