/*
 * Connects NeoForge game-bus events to DungeonManager, which decides every dungeon rule; this
 * class keeps no state and only forwards calls or cancels and overrides events from the manager's
 * answers. Each server tick is bracketed: tickStarted runs at the tick's start, then tick and
 * tickEnded run in that order at its end, and clear drops everything when the server stops. Boss
 * deaths and damage, player death, respawn, login and dimension changes are forwarded. Joining,
 * effect removal, pearl and chorus teleports are checked by the manager. Natural spawns in dungeon
 * levels are refused twice, at the position check and at finalize.
 */
package com.example.tensuramagiculeengineering.event;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.dungeon.DungeonManager;
import com.example.tensuramagiculeengineering.dungeon.Dungeons;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = TensuraMagiculeEngineering.MODID)
public final class DungeonEvents {
    private DungeonEvents() {}

    @SubscribeEvent
    public static void onServerTickStart(ServerTickEvent.Pre event) {
        DungeonManager.tickStarted();
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        DungeonManager.tick(event.getServer());
        DungeonManager.tickEnded(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        DungeonManager.clear();
    }

    /* ----- the boss wall ----- */

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeathGuard(LivingDeathEvent event) {
        // Highest priority lets the manager veto a boss death before other listeners act on it. A
        // cancelled death is not passed to onDeath below, because that handler does not receive
        // cancelled events.
        if (DungeonManager.refuseBossDeath(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        DungeonManager.onDeath(event.getEntity());
    }

    /**
     * Runs last so the boss damage cap sees the final amount.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent.Pre event) {
        // Every damage event passes through here, so whatever capBossDamage returns replaces the
        // damage, including for entities that are not bosses.
        event.setNewDamage(DungeonManager.capBossDamage(event.getEntity(), event.getSource(), event.getNewDamage()));
    }

    @SubscribeEvent
    public static void onDamaged(LivingDamageEvent.Post event) {
        DungeonManager.afterBossDamage(event.getEntity());
    }

    /* ----- players ----- */

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Only server players are checked; when the manager captures the drops, cancelling keeps
        // them from also being dropped in the world.
        if (event.getEntity() instanceof ServerPlayer player && DungeonManager.captureDrops(player, event.getDrops())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Only deaths are copied; returning from the End also clones the player but has isWasDeath
        // false and is skipped.
        if (event.isWasDeath()) DungeonManager.copyOnDeath(event.getOriginal(), event.getEntity());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) DungeonManager.onRespawn(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) DungeonManager.onLogin(player);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The two checks are independent and leaving runs before arriving; the dimension keys are
        // compared by identity.
        if (event.getFrom() == Dungeons.DIMENSION) DungeonManager.onLeftDungeon(player);
        if (event.getTo() == Dungeons.DIMENSION) DungeonManager.onArrivedFromElsewhere(player);
    }

    /* ----- containment ----- */

    /**
     * Entities joining a dungeon floor are turned away when the dungeon manager refuses them.
     */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Client-side levels are skipped, and so are server levels that are not dungeons, so the
        // manager only sees dungeon joins.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!Dungeons.isDungeon(level)) return;

        // The manager is told whether the entity was loaded from disk, and a false answer cancels
        // the join so the entity never enters the level.
        if (!DungeonManager.onJoin(event.getEntity(), event.loadedFromDisk())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (DungeonManager.keepsBlockade(event.getEntity(), event.getEffect())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        if (DungeonManager.blocksTeleport(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onChorusFruit(EntityTeleportEvent.ChorusFruit event) {
        if (DungeonManager.blocksTeleport(event.getEntity())) event.setCanceled(true);
    }

    /* ----- mob spawning ----- */

    private static boolean isNatural(MobSpawnType type) {
        // Spawn types not listed, such as commands or spawn eggs, fall to false, so they are never
        // blocked by the two spawn handlers below.
        return switch (type) {
            case NATURAL, CHUNK_GENERATION, PATROL, STRUCTURE,
                    SPAWNER, TRIAL_SPAWNER, REINFORCEMENT, JOCKEY -> true;
            default -> false;
        };
    }

    /**
     * Natural, structure and spawner spawns are refused on dungeon floors.
     */
    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (!isNatural(event.getSpawnType())) return;
        if (Dungeons.isDungeon(event.getLevel().getLevel())) {
            event.setResult(MobSpawnEvent.PositionCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        // The same set of spawn types is refused again at finalize, so such a spawn that gets past
        // the position check is still cancelled.
        if (isNatural(event.getSpawnType()) && Dungeons.isDungeon(event.getLevel().getLevel())) {
            event.setSpawnCancelled(true);
        }
    }
}
