/*
 * Tests how the mod treats players and mobs in the dungeon dimension. A player who dies there
 * keeps their drops and gets them back on respawn, unless the config turns that off. Survival
 * players who arrive by respawn, login or teleport are sent back out, while creative and spectator
 * players stay. Ender pearls and chorus fruit do nothing for survival players there. Spawner and
 * natural spawns are refused but spawn eggs work, and after a restart only owned floor-tagged
 * entities load again. Each test calls start() to open its own world and enter() to reach floor 1,
 * and stop() shuts that server down afterwards.
 */
package com.example.tensuramagiculeengineering.event;

import static com.example.tensuramagiculeengineering.TestGame.command;
import static com.example.tensuramagiculeengineering.TestGame.tick;
import static com.example.tensuramagiculeengineering.TestGame.tickUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.dungeon.DungeonConfig;
import com.example.tensuramagiculeengineering.dungeon.Dungeons;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DungeonPlayersTest {
    /**
     * Static because JUnit makes a new instance for each test, so the count carries across tests
     * and every start() gets its own world folder.
     */
    private static int worlds;
    private MinecraftServer server;

    @BeforeAll
    static void load() {
        // Runs once for the class with the vanilla dungeon config, which the second test also
        // rewrites and then restores.
        TestGame.load(TestGame.VANILLA_DUNGEON);
    }

    @AfterEach
    void stop() {
        // Null when a test fails before it starts a server.
        if (server != null) server.stop();
    }

    /** A fresh world, with an advancement that the fell trigger completes. */
    private MinecraftServer start() throws Exception {
        // The prefix increment makes the first call use "world1", then "world2" and so on.
        return start(TestGame.gameDir.resolve("world" + ++worlds));
    }

    private MinecraftServer start(Path world) throws Exception {
        // Putting the datapack under the world's own datapacks folder makes its advancement id
        // "t:fell", which the death test looks up.
        Path fell = world.resolve("datapacks/t/data/t/advancement/fell.json");
        Files.createDirectories(fell.getParent());
        // The criterion listens on the mod's dungeon trigger with event "fell", so it completes
        // only if dying in the dungeon fires that event.
        Files.writeString(fell, """
                {"criteria": {"fell": {"trigger": "tensura_magicule_engineering:dungeon", "conditions": {"event": "fell"}}}}""");
        // The datapack is written before the server is built, so it is there when the server loads
        // the world.
        server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /**
     * Joins the named player and runs the floor command, then ticks with 200 as the limit until
     * the player's level is a dungeon.
     */
    private ServerPlayer enter(String name) {
        ServerPlayer player = TestGame.join(server, name);
        command(player, "/tme dungeon floor 1");
        tickUntil(server, 200, () -> Dungeons.isDungeon(player.level()));
        return player;
    }

    private static List<ItemEntity> items(ServerLevel level, ServerPlayer near) {
        // The block's 1x1x1 box grown by 4 on every side, a 9x9x9 cube centred on the player's
        // block.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(near.blockPosition()).inflate(4));
    }

    @Test
    void dyingInTheDungeonKeepsTheDropsAndHandsThemBackOnRespawn() throws Exception {
        start();
        ServerPlayer player = enter("Dev");
        // Fills all 36 main slots (0 to 35) with full stacks of 64 diamonds, leaving no free slot.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.DIAMOND, 64));
        // Slot 40 is the offhand in the vanilla inventory.
        player.getInventory().setItem(40, new ItemStack(Items.STONE, 5));
        player.kill();
        // No item entity near the body means the drops were held back instead of spilling.
        assertTrue(items(player.serverLevel(), player).isEmpty());
        assertTrue(player.getAdvancements().getOrStartProgress(
                server.getAdvancements().get(ResourceLocation.parse("t:fell"))).isDone());

        // respawn builds a new player object, so the player is looked up again by UUID.
        server.getPlayerList().respawn(player, false);
        ServerPlayer back = server.getPlayerList().getPlayer(player.getUUID());
        assertEquals(server.overworld(), back.level());
        // Every one of the 36 diamond stacks is expected back in its own slot.
        for (int i = 0; i < 36; i++) assertEquals(64, back.getInventory().getItem(i).getCount());
        List<ItemEntity> atFeet = items(server.overworld(), back);
        // The five stone from the offhand are expected as one item entity at the feet, not in an
        // inventory slot.
        assertEquals(1, atFeet.size());
        assertTrue(atFeet.get(0).getItem().is(Items.STONE));
        assertTrue(TestGame.shown(back).contains("The items you dropped in the dungeon were returned to you."));
        // An empty "run" string in the "tme_dungeon" compound shows that the dungeon run record
        // was cleared on return.
        assertTrue(back.getPersistentData().getCompound("tme_dungeon").getString("run").isEmpty());
    }

    @Test
    void dropsFallAsUsualWhenNotKeptOrOutsideTheDungeon() throws Exception {
        start();
        ServerPlayer outside = TestGame.join(server, "Out");
        outside.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        outside.kill();
        // Outside the dungeon, the three diamonds fall as one item entity as usual.
        assertEquals(1, items(server.overworld(), outside).size());

        // The brace is escaped because a bare "{" is a regex quantifier, and replaceFirst puts the
        // new key at the start of the top-level object.
        Files.writeString(DungeonConfig.file(),
                TestGame.VANILLA_DUNGEON.replaceFirst("\\{", "{\"returnItemsOnDeath\": false,"));
        ServerPlayer player = enter("Dev");
        // The reload comes after entering, and the death that follows uses the rewritten config.
        command(player, "/tme reload");
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 3));
        player.kill();
        // The file is restored and reloaded before the assertion, so a failing check cannot leave
        // returnItemsOnDeath off.
        Files.writeString(DungeonConfig.file(), TestGame.VANILLA_DUNGEON);
        command(outside, "/tme reload");
        assertEquals(1, items(player.serverLevel(), player).size());
    }

    @Test
    void survivalPlayersGettingInOtherwiseAreSentOutButNotCreativeOrSpectators() throws Exception {
        start();
        ServerPlayer player = TestGame.join(server, "Dev");
        // This overworld spot is where the player is sent back to later: block 5, 64, 5.
        player.teleportTo(5.5, 64, 5.5);
        command(player, "/tme dungeon floor 1");
        tickUntil(server, 200, () -> Dungeons.isDungeon(player.level()));
        ServerLevel dungeon = player.serverLevel();
        BlockPos inside = player.blockPosition();
        // Entering by the floor command applies no effects.
        assertTrue(player.getActiveEffects().isEmpty());

        // Respawning in the dungeon.
        player.setRespawnPosition(Dungeons.DIMENSION, inside);
        // Dying with a respawn point set inside the dungeon puts the new player object there
        // first.
        player.kill();
        ServerPlayer respawned = server.getPlayerList().respawn(player, false);
        assertEquals(dungeon, respawned.level());
        tick(server, 1);
        // One tick later the rule has moved them back to the overworld, to the block they left
        // from.
        assertEquals(server.overworld(), respawned.level());
        assertEquals(new BlockPos(5, 64, 5), respawned.blockPosition());

        // Logging in inside it, and arriving by another command; a spectator or creative player stays.
        for (GameType mode : List.of(GameType.SURVIVAL, GameType.SPECTATOR)) {
            // Removing the current player and placing a new one with the same profile inside the
            // dungeon acts like logging in there.
            server.getPlayerList().remove(server.getPlayerList().getPlayer(player.getUUID()));
            ServerPlayer again = new ServerPlayer(server, dungeon, player.getGameProfile());
            again.setGameMode(mode);
            again.moveTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5, 0, 0);
            server.getPlayerList().placeNewPlayer(again);
            tick(server, 1);
            // Only the survival login is sent out; the spectator stays in the dungeon.
            assertEquals(mode == GameType.SURVIVAL ? server.overworld() : dungeon, again.level());
        }
        for (GameType mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
            ServerPlayer other = TestGame.join(server, "Other" + mode);
            other.setGameMode(mode);
            // A plain teleport, not the floor command, counts as getting in some other way:
            // survival is sent out and creative stays.
            other.teleportTo(dungeon, inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5, 0, 0);
            tick(server, 1);
            assertEquals(mode == GameType.SURVIVAL ? server.overworld() : dungeon, other.level());
        }
    }

    @Test
    void pearlsAndChorusFruitDoNothingForSurvivalPlayersInTheDungeon() throws Exception {
        start();
        for (GameType mode : List.of(GameType.SURVIVAL, GameType.CREATIVE)) {
            ServerPlayer player = enter("Dev" + mode);
            player.setGameMode(mode);
            Vec3 from = player.position();
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ENDER_PEARL));
            player.getMainHandItem().use(player.level(), player, InteractionHand.MAIN_HAND);
            // Sixty ticks give the pearl time to fly and land.
            tick(server, 60);
            // The position is unchanged exactly when the player is in survival; the creative
            // player is moved by the pearl.
            assertEquals(mode == GameType.SURVIVAL, player.position().equals(from));
            if (mode == GameType.SURVIVAL) {
                // finishUsingItem runs the chorus fruit's eating effect directly, without the use
                // animation.
                new ItemStack(Items.CHORUS_FRUIT).finishUsingItem(player.level(), player);
                assertEquals(from, player.position());
                // The blockade message key shows twice, once for the pearl and once for the fruit.
                assertEquals(2, Collections.frequency(TestGame.shown(player), "tensura.skill.spatial_blockade"));
            }
        }
    }

    @Test
    void naturalSpawnsAreRefusedInTheDungeonButNotSpawnEggs() throws Exception {
        start();
        ServerLevel dungeon = enter("Dev").serverLevel();
        BlockPos at = dungeon.players().get(0).blockPosition();
        // A null result means the spawner spawn was refused.
        assertNull(EntityType.ZOMBIE.spawn(dungeon, at, MobSpawnType.SPAWNER));
        // The natural spawn check fails in the dungeon but passes in the overworld below.
        assertFalse(EventHooks.checkSpawnPosition(EntityType.ZOMBIE.create(dungeon), dungeon, MobSpawnType.NATURAL));
        // Spawn eggs still work in the dungeon.
        assertNotNull(EntityType.ZOMBIE.spawn(dungeon, at, MobSpawnType.SPAWN_EGG));
        ServerLevel overworld = server.overworld();
        assertNotNull(EntityType.ZOMBIE.spawn(overworld, BlockPos.ZERO.above(64), MobSpawnType.NATURAL));
        assertTrue(EventHooks.checkSpawnPosition(EntityType.ZOMBIE.create(overworld), overworld, MobSpawnType.NATURAL));
    }

    @Test
    void entitiesOnAFloorAreTaggedAndComeBackFromDiskOnlyWhenOwned() throws Exception {
        // A fixed folder, not start(), so the same world can be opened again after the restart.
        Path world = TestGame.gameDir.resolve("reloaded");
        start(world);
        ServerPlayer player = enter("Dev");
        ServerLevel dungeon = player.serverLevel();
        Monster zombie = EntityType.ZOMBIE.spawn(dungeon, player.blockPosition(), MobSpawnType.SPAWN_EGG);
        Wolf wolf = EntityType.WOLF.spawn(dungeon, player.blockPosition(), MobSpawnType.SPAWN_EGG);
        wolf.setOwnerUUID(player.getUUID());
        // Spawned at another spot, which the test expects to be left without the floor tag.
        Monster away = EntityType.ZOMBIE.spawn(dungeon, new BlockPos(0, 80, 0), MobSpawnType.SPAWN_EGG);
        // The tag holds a non-zero long on the zombie spawned where the player stands.
        assertNotEquals(0L, zombie.getPersistentData().getLong(Dungeons.FLOOR_TAG));
        assertFalse(away.getPersistentData().contains(Dungeons.FLOOR_TAG));

        server.stop();
        // The reopened server replaces the field, so the @AfterEach hook stops this one.
        dungeon = start(world).getLevel(Dungeons.DIMENSION);
        // After loading from disk the unowned zombie is gone, while the wolf owned by the player
        // comes back.
        assertNull(dungeon.getEntity(zombie.getUUID()));
        assertNotNull(dungeon.getEntity(wolf.getUUID()));
    }
}
