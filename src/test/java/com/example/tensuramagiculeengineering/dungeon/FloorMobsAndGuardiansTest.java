/*
 * Tests how floor mobs and guardians behave on a live server under one fixed config. It checks
 * when rooms fill, how stats scale with depth, who mobs target, and how stray mobs are put back.
 * It also checks how guardians wake, cap damage, refuse deaths damage did not cause, get replaced
 * and fall back to tier mobs, and what the reward chest holds. Each test gets its own server and
 * player; enter() sets the shared floor and dungeon fields, and the other helpers read them. A
 * FinalizeSpawnEvent listener, registered once, records every finalized mob and cancels the spawn
 * of whichever type vetoed names.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.*;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.block.DungeonGateBlock;
import com.example.tensuramagiculeengineering.dungeon.DungeonLayout.Room;
import com.example.tensuramagiculeengineering.dungeon.DungeonLayout.RoomType;
import com.example.tensuramagiculeengineering.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FloorMobsAndGuardiansTest {
    /**
     * This is static so the listener registered in load() can add to it; the tests check that
     * every floor mob passed through FinalizeSpawnEvent.
     */
    private static final List<Mob> finalized = new ArrayList<>();
    /**
     * The listener cancels spawns of this type. It is reset to null before each test.
     */
    private static EntityType<?> vetoed;
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerLevel dungeon;
    private DungeonFloor floor;

    @BeforeAll
    static void load() {
        // roomsPerFloor 0 keeps the room count the same on every floor, and the large build
        // budgets let a floor finish quickly. Floors 1 to 4 use zombies and a ravager guardian.
        // Floors 5 and 6 name minecraft:item as the boss, and floor 7 onward names it for both
        // mobs and bosses.
        TestGame.load("""
                {"scaling": {"roomsBase": 3, "roomsPerFloor": 0, "bigRoomChance": 0, "buildMillisPerTick": 5000,
                   "backgroundBuildMillisPerTick": 5000, "mobsPerRoomPerFloor": 1, "healthPerFloor": 0.5,
                   "damagePerFloor": 0.25, "armorPerFloor": 1, "bossDamageMultiplier": 2, "rewardCountPerFloor": 0.5},
                 "tiers": [
                  {"fromFloor": 1, "mobs": ["minecraft:zombie"], "bosses": ["minecraft:ravager"],
                   "rewards": [{"item": "minecraft:diamond", "min": 40, "max": 40},
                               {"item": "minecraft:ender_pearl", "min": 480, "max": 480, "scales": false},
                               {"item": "minecraft:emerald", "chance": 0}]},
                  {"fromFloor": 5, "mobs": ["minecraft:skeleton"], "bosses": ["minecraft:item"]},
                  {"fromFloor": 7, "mobs": ["minecraft:item"], "bosses": ["minecraft:item"]}]}
                """);
        // Every finalized spawn is recorded, and a spawn of the vetoed type is cancelled, the way
        // another mod could refuse it.
        NeoForge.EVENT_BUS.addListener((FinalizeSpawnEvent event) -> {
            finalized.add(event.getEntity());
            if (event.getEntity().getType() == vetoed) event.setSpawnCancelled(true);
        });
    }

    @BeforeEach
    void start() {
        vetoed = null;
        server = TestGame.start();
        player = TestGame.join(server, "Dev");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void enter(int depth) {
        TestGame.command(player, "/tme dungeon floor " + depth);
        // This assigns the floor field on every tick, so when the wait ends it holds the floor the
        // player stands on.
        TestGame.tickUntil(server, 400, () -> (floor = DungeonManager.floorAt(player.getX(), player.getZ())) != null
                && floor.depth == depth);
        // The dungeon field is set from the player's level only after arrival, so it is the
        // dungeon dimension.
        dungeon = player.serverLevel();
    }

    private Room room(RoomType type) {
        return floor.layout.rooms().stream().filter(r -> r.type == type).findFirst().orElseThrow();
    }

    private BlockPos ground(int x, int z) {
        return floor.world(x, floor.layout.liftAt(x, z), z);
    }

    private Vec3 bossSpawn() {
        return Vec3.atBottomCenterOf(ground(floor.layout.bossSpawnX(), floor.layout.bossSpawnZ()));
    }

    private void stand(int x, int z) {
        Vec3 at = Vec3.atBottomCenterOf(ground(x, z));
        player.teleportTo(at.x, at.y, at.z);
    }

    private List<Mob> mobsIn(Room room) {
        // This returns the mobs inside the floor's bounds whose local column lies in the room with
        // a margin of 0.
        return dungeon.getEntities((Entity) null, floor.bounds(), e -> e instanceof Mob
                && room.contains(floor.localX(e.getX()), floor.localZ(e.getZ()), 0)).stream().map(e -> (Mob) e).toList();
    }

    /** Walks into the boss room and waits until the player is shown the guardian's bar. */
    private Mob awaken() {
        Room boss = room(RoomType.BOSS);
        stand(boss.cx, boss.cz);
        // Waiting for the first boss-bar packet marks that the guardian has woken; floor.boss then
        // names it.
        TestGame.tickUntil(server, 40, () -> !bars(player).isEmpty());
        return (Mob) dungeon.getEntity(floor.boss);
    }

    private static List<String> bars(ServerPlayer who) {
        // Each boss-event packet sent to the player becomes "OPERATION name", or just "OPERATION"
        // when the packet carries no name.
        return who.connection.sent().stream().filter(p -> p instanceof ClientboundBossEventPacket).map(p -> (ClientboundBossEventPacket) p)
                .map(p -> p.operation() + (p.name() == null ? "" : " " + p.name().getString())).toList();
    }

    private static List<Double> stats(Mob mob) {
        return List.of((double) mob.getHealth(), (double) mob.getMaxHealth(),
                mob.getAttributeValue(Attributes.ATTACK_DAMAGE), mob.getAttributeValue(Attributes.ARMOR));
    }

    private long count(String line) {
        return TestGame.shown(player).stream().filter(line::equals).count();
    }

    @Test
    void aRoomFillsOnceWhenAPlayerComesWithinTwoBlocks() {
        enter(3);
        Room room = room(RoomType.NORMAL);
        int index = floor.layout.rooms().indexOf(room);
        // Three blocks past the room's east edge is too far, so the room stays empty. Two blocks
        // away fills it.
        stand(room.cx + room.hx + 3, room.cz);
        TestGame.tick(server, 20);
        assertFalse(floor.roomSpawned[index]);
        stand(room.cx + room.hx + 2, room.cz);
        TestGame.tick(server, 10);
        assertTrue(floor.roomSpawned[index]);

        // 2 + 1 per floor below the first, times the area over 400.
        double share = Math.min(2.0 * room.span() * room.span(), (2 * room.hx + 1) * (2 * room.hz + 1) / 400.0);
        List<Mob> mobs = mobsIn(room);
        // Floor 3 gives 2 + 1 × 2 = 4 mobs per 400 blocks of area. A 21 × 21 room makes 441 / 400
        // = 1.1025, and 4 × 1.1025 = 4.41 rounds to 4, unless 2 × span² is smaller. At least one
        // mob is always placed.
        assertEquals(Math.max(1, Math.round(4 * share)), mobs.size());
        for (Mob mob : mobs) {
            assertEquals(EntityType.ZOMBIE, mob.getType());
            int x = floor.localX(mob.getX()), z = floor.localZ(mob.getZ());
            // Each mob stands at least one block inside the room, on a column with height above 0
            // and off the gate pads. It stands at walking height in free space.
            assertTrue(room.contains(x, z, -1) && floor.layout.heightAt(x, z) > 0 && !floor.layout.onPad(x, z));
            assertEquals(ground(x, z).getY(), mob.getY());
            assertTrue(dungeon.noCollision(mob.getBoundingBox()));
            // Each mob carries the floor id, is kept from despawning, went through the finalize
            // event and is listed in floor.mobs.
            assertEquals(floor.id, mob.getPersistentData().getLong(Dungeons.FLOOR_TAG));
            assertTrue(mob.isPersistenceRequired() && finalized.contains(mob) && floor.mobs.contains(mob.getUUID()));
        }
        // Leaving for the start room and coming back must not refill the room, so the same mobs
        // remain.
        stand(floor.layout.start().cx, floor.layout.start().cz);
        TestGame.tick(server, 20);
        stand(room.cx, room.cz);
        TestGame.tick(server, 20);
        assertEquals(mobs, mobsIn(room));
    }

    @Test
    void mobsAndGuardiansScaleWithTheDepth() {
        enter(3);
        Room room = room(RoomType.NORMAL);
        stand(room.cx, room.cz);
        TestGame.tick(server, 10);
        // Floor 3: health x2, damage x1.5, armour +2; guardians x3 health and x2 damage on top.
        assertEquals(List.of(40.0, 40.0, 4.5, 4.0), stats(mobsIn(room).get(0)));
        // A ravager has 100 health and 12 damage. It gets 100 × 2 × 3 = 600 health, 12 × 1.5 × 2 =
        // 36 damage, and 0 + 2 = 2 armour.
        assertEquals(List.of(600.0, 600.0, 36.0, 2.0), stats(awaken()));
    }

    @Test
    void mobsSetOnTheNearestSurvivalPlayerInRange() {
        enter(3);
        Room room = room(RoomType.NORMAL);
        ServerPlayer watcher = TestGame.join(server, "Watcher");
        // A creative-mode player standing in the room is never targeted. The survival player is
        // moved 40 blocks up, out of range.
        watcher.setGameMode(GameType.CREATIVE);
        Vec3 at = Vec3.atBottomCenterOf(ground(room.cx, room.cz));
        watcher.teleportTo(dungeon, at.x, at.y, at.z, 0, 0);
        player.teleportTo(player.getX(), player.getY() + 40, player.getZ());
        TestGame.tick(server, 40);
        List<Mob> mobs = mobsIn(room);
        mobs.forEach(mob -> assertNull(mob.getTarget()));
        Mob mob = mobs.get(0);
        // After the mob is forced onto the watcher, the survival player 15 blocks above is
        // expected to take the target over.
        mob.setTarget(watcher);
        player.teleportTo(mob.getX(), mob.getY() + 15, mob.getZ());
        TestGame.tick(server, 20);
        assertEquals(player, mob.getTarget());
    }

    @Test
    void aMobOffItsFloorIsPutBack() {
        enter(3);
        Room room = room(RoomType.NORMAL);
        stand(room.cx, room.cz);
        TestGame.tickUntil(server, 20, () -> !mobsIn(room).isEmpty());
        List<Mob> mobs = mobsIn(room);
        // Not yet seen on the floor.
        mobs.get(0).teleportTo(0, 200, 0);
        TestGame.tick(server, 5);
        // A mob sent off the floor before it was seen there is put at the boss spawn.
        assertEquals(bossSpawn(), mobs.get(0).position());

        // The last mob is expected to have been seen on the floor already, so it is put back where
        // it stood.
        Mob seen = mobs.get(mobs.size() - 1);
        Vec3 home = seen.position();
        seen.teleportTo(0, 200, 0);
        TestGame.tick(server, 5);
        assertEquals(home, seen.position());
    }

    @Test
    void aBlockInsideTheBossRoomWakesTheGuardian() {
        ServerPlayer outside = TestGame.join(server, "Outside");
        enter(3);
        Room boss = room(RoomType.BOSS);
        // Standing on the boss room's edge column does not wake the guardian; one block further in
        // does.
        stand(boss.cx - boss.hx, boss.cz);
        TestGame.tick(server, 20);
        assertNull(floor.boss);
        stand(boss.cx - boss.hx + 1, boss.cz);
        TestGame.tick(server, 20);
        Entity guardian = dungeon.getEntity(floor.boss);
        assertEquals(EntityType.RAVAGER, guardian.getType());
        assertEquals(bossSpawn(), guardian.position());
        assertEquals(List.of("ADD Floor 3 Guardian: Ravager"), bars(player));
        assertEquals(1, count("Ravager guards this floor!"));
        // The outside player never entered the dungeon, so no boss bar reaches them.
        assertEquals(List.of(), bars(outside));
    }

    @Test
    void aPlayerWhoDiesOnTheFloorLosesTheGuardiansBarWhileTheRunGoesOn() {
        ServerPlayer kim = TestGame.join(server, "Kim");
        TestGame.portal(server, player, 0, 5);
        player.teleportTo(0.5, 64, 5.5);
        kim.teleportTo(0.5, 64, 5.5);
        // Both players enter together through the portal, so Kim keeps the run going after Dev
        // dies.
        TestGame.tickUntil(server, 200, () -> Dungeons.isDungeon(player.level()) && Dungeons.isDungeon(kim.level()));
        floor = DungeonManager.floorAt(player.getX(), player.getZ());
        dungeon = player.serverLevel();
        awaken();
        player.kill();
        ServerPlayer back = server.getPlayerList().respawn(player, false);
        TestGame.tick(server, 10);
        // After the respawn, the new player object's packet log holds the bar's ADD followed by
        // REMOVE.
        assertEquals(List.of("ADD Floor 1 Guardian: Ravager", "REMOVE"), bars(back));
    }

    @Test
    void withoutAPlaceableBossATierMobGuardsAndWithoutEitherTheFloorIsCleared() {
        enter(5);
        // Floor 5 names minecraft:item as its boss, which cannot be placed, so a skeleton from the
        // tier guards instead.
        assertEquals(EntityType.SKELETON, awaken().getType());
        assertEquals(1, count("Skeleton guards this floor!"));

        // Floor 7 has nothing placeable at all, so no guardian wakes and the floor is declared
        // cleared.
        enter(7);
        Room boss = room(RoomType.BOSS);
        stand(boss.cx, boss.cz);
        TestGame.tick(server, 20);
        assertNull(floor.boss);
        assertEquals(1, count("Floor 7 cleared: the way down is open."));
    }

    @Test
    void theGuardianCapsHitsAndRefusesDeathsThatDamageDidNotCause() {
        enter(3);
        Mob boss = awaken();
        boss.hurt(boss.damageSources().playerAttack(player), 1000);
        // A 1000-point hit takes only 60, a tenth of the 600 maximum, which leaves 540.
        assertEquals(540.0, boss.getHealth(), 1e-3);
        TestGame.tick(server, 100);

        // Setting health to 0 directly is undone, with one refusal message.
        boss.setHealth(0);
        TestGame.tick(server, 1);
        assertEquals(540.0, boss.getHealth(), 1e-3);
        assertEquals(1, count("The guardian will not fall that way."));

        // die() without real damage is also refused, and the guardian stays alive and unbeaten.
        boss.die(boss.damageSources().playerAttack(player));
        TestGame.tick(server, 40);
        assertTrue(boss.isAlive() && !floor.bossDefeated);

        // kill() is accepted and marks the guardian as defeated.
        boss.kill();
        assertTrue(boss.isDeadOrDying() && floor.bossDefeated);
    }

    @Test
    void aVanishedGuardianIsReplaced() {
        enter(3);
        Mob boss = awaken();
        // The replacement after discard keeps the 550 health left after this 50-point hit.
        boss.hurt(boss.damageSources().playerAttack(player), 50);
        TestGame.tick(server, 100);
        boss.discard();
        TestGame.tickUntil(server, 20, () -> dungeon.getEntity(floor.boss) != null);
        Mob back = (Mob) dungeon.getEntity(floor.boss);
        assertEquals(EntityType.RAVAGER, back.getType());
        assertEquals(550.0, back.getHealth(), 1e-3);
        TestGame.tick(server, 5);
        assertEquals(1, count("Ravager guards this floor!"));
        // Each of the two messages is shown once, so the replacement neither announces itself
        // again nor repeats the refusal.
        assertEquals(1, count("The guardian will not fall that way."));

        // Another mod now refuses the ravager, so a tier mob takes its place.
        vetoed = EntityType.RAVAGER;
        TestGame.tick(server, 100);
        back.discard();
        TestGame.tickUntil(server, 20, () -> dungeon.getEntity(floor.boss) != null);
        // With ravagers refused, the replacement is the tier's zombie.
        assertEquals(EntityType.ZOMBIE, dungeon.getEntity(floor.boss).getType());
        TestGame.tick(server, 5);
        assertEquals(1, count("Zombie guards this floor!"));
    }

    @Test
    void beatingTheGuardianOpensTheDescentAndFillsTheRewardChest() {
        enter(3);
        Mob boss = awaken();
        // Each hit is capped at 60, so 10 of the 12 allowed hits bring the 600 health to zero.
        for (int hit = 0; hit < 12 && boss.isAlive(); hit++) boss.hurt(boss.damageSources().playerAttack(player), 1000);
        assertTrue(boss.isDeadOrDying());
        TestGame.tick(server, 5);
        assertEquals(1, count("Floor 3 cleared: the way down is open."));
        assertEquals("REMOVE", bars(player).get(bars(player).size() - 1));

        DungeonLayout layout = floor.layout;
        var gate = dungeon.getBlockState(ground(layout.descentPadX(), layout.descentPadZ()));
        assertTrue(gate.is(ModBlocks.DUNGEON_GATE.get()) && gate.getValue(DungeonGateBlock.OPEN));

        BlockPos chestAt = ground(layout.chestX(), layout.chestZ());
        int dx = layout.boss().cx - layout.chestX(), dz = layout.boss().cz - layout.chestZ();
        // The chest is expected to face the boss room's centre along whichever axis is farther.
        // For example, dx = -5 and dz = 2 gives WEST.
        assertEquals(Math.abs(dx) > Math.abs(dz) ? (dx < 0 ? Direction.WEST : Direction.EAST)
                : (dz < 0 ? Direction.NORTH : Direction.SOUTH), dungeon.getBlockState(chestAt).getValue(ChestBlock.FACING));
        // 40 diamonds x2 for floor 3, 480 pearls unscaled, no emeralds: 32 full stacks, 5 spilled above the chest.
        List<ItemStack> stacks = new ArrayList<>();
        // A single chest has 27 slots. Stacks that do not fit are expected as item entities in the
        // block above it.
        for (int i = 0; i < 27; i++) stacks.add(((ChestBlockEntity) dungeon.getBlockEntity(chestAt)).getItem(i));
        dungeon.getEntities((Entity) null, new AABB(chestAt.above()), e -> e instanceof ItemEntity)
                .forEach(e -> stacks.add(((ItemEntity) e).getItem()));
        // 80 diamonds make 2 stacks and 480 pearls make 30 stacks of 16, so there are 32 stacks:
        // 27 in the chest and 5 spilled.
        assertEquals(32, stacks.size());
        stacks.forEach(s -> assertTrue(s.getCount() > 0 && s.getCount() <= s.getMaxStackSize()));
        // The totals are summed by item path, so split stacks add up to 80 diamonds and 480
        // pearls.
        assertEquals(Map.of("diamond", 80, "ender_pearl", 480), stacks.stream().collect(Collectors.toMap(
                s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath(), ItemStack::getCount, Integer::sum)));
    }
}
