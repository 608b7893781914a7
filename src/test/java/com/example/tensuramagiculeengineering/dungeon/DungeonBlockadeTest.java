/*
 * Checks the blockade effect in the dungeon dimension. A survival player gets it on arrival, keeps
 * it over time and cannot have it removed, and the mobs spawned on their floor get an infinite
 * copy that also cannot be removed. Leaving to the overworld clears it, and a creative player
 * never gets it. The effect is registered under the other mod's id right after the game loads, and
 * a fresh server is started for the test.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static com.example.tensuramagiculeengineering.TestGame.command;
import static com.example.tensuramagiculeengineering.TestGame.tick;
import static com.example.tensuramagiculeengineering.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** In its own class (so its own JVM): the other mod's effect is registered here only. */
class DungeonBlockadeTest {
    /**
     * The id under which the mod looks up the other mod's effect.
     */
    private static final ResourceLocation BLOCKADE = ResourceLocation.fromNamespaceAndPath("tensura", "spatial_blockade");

    @BeforeAll
    static void load() {
        TestGame.load(TestGame.VANILLA_DUNGEON);
        // An anonymous harmful effect with colour 0 is enough for the mod to find and apply.
        Registry.register(BuiltInRegistries.MOB_EFFECT, BLOCKADE, new MobEffect(MobEffectCategory.HARMFUL, 0) {});
    }

    /**
     * Joins a player, sets the game mode before the trip, then waits up to 200 ticks for the
     * player to reach the dungeon.
     */
    private static ServerPlayer enter(MinecraftServer server, String name, GameType mode) {
        ServerPlayer player = TestGame.join(server, name);
        player.setGameMode(mode);
        command(player, "/tme dungeon floor 1");
        tickUntil(server, 200, () -> Dungeons.isDungeon(player.level()));
        return player;
    }

    @Test
    void theBlockadeHoldsPlayersAndFloorMobsInTheDungeonUntilTheyLeave() {
        MinecraftServer server = TestGame.start();
        Holder<MobEffect> blockade = BuiltInRegistries.MOB_EFFECT.getHolder(BLOCKADE).orElseThrow();
        ServerPlayer player = enter(server, "Dev", GameType.SURVIVAL);
        ServerLevel dungeon = player.serverLevel();
        assertNotNull(player.getEffect(blockade));
        tick(server, 200);
        assertNotNull(player.getEffect(blockade));
        // removeEffect returning false means the removal was refused.
        assertFalse(player.removeEffect(blockade));

        DungeonFloor floor = DungeonManager.floorAt(player.getX(), player.getZ());
        DungeonLayout.Room room = floor.layout.rooms().stream()
                .filter(r -> r.type == DungeonLayout.RoomType.NORMAL).findFirst().orElseThrow();
        // The room centre at the floor height liftAt gives at that column, so the player stands
        // inside the room.
        BlockPos at = floor.world(room.cx, floor.layout.liftAt(room.cx, room.cz), room.cz);
        player.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        // Ten ticks near the room are enough for its mobs to appear within the floor's bounds.
        tick(server, 10);
        List<Monster> mobs = dungeon.getEntitiesOfClass(Monster.class, floor.bounds());
        assertFalse(mobs.isEmpty());
        for (Monster mob : mobs) {
            // Floor mobs get a copy that never runs out.
            assertTrue(mob.getEffect(blockade).isInfiniteDuration());
            assertFalse(mob.removeEffect(blockade));
        }

        player.teleportTo(server.overworld(), 0.5, 64, 0.5, 0, 0);
        // Being teleported out of the dungeon clears the effect right away, without waiting for a
        // tick.
        assertNull(player.getEffect(blockade));

        ServerPlayer builder = enter(server, "Builder", GameType.CREATIVE);
        tick(server, 40);
        // Forty ticks inside the dungeon still leave a creative player without the effect.
        assertNull(builder.getEffect(blockade));
        server.stop();
    }
}
