/*
 * Checks the dungeon advancement trigger end to end and through its codec. Before all tests, a
 * data pack is written into the world with three advancements: reaching floor 2 or deeper, and
 * beating a ravager or a zombie guardian. The live test enters floors and opens gates by command,
 * then reads each advancement's progress. The codec test parses one full condition set and checks
 * that each field must match, then checks that three malformed condition sets fail to decode.
 */
package com.example.tensuramagiculeengineering.dungeon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.TestGame;
import com.example.tensuramagiculeengineering.registry.ModTriggers;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dungeon advancement trigger, as a data pack names it. */
class DungeonTriggerTest {
    @BeforeAll
    static void load() throws Exception {
        TestGame.load(TestGame.VANILLA_DUNGEON);
        // The pack is named test, and the advancement ids become test:<name>. It has to be on disk
        // before TestGame.start creates the server.
        Path pack = TestGame.gameDir.resolve("world/datapacks/test/data/test/advancement");
        Files.createDirectories(pack);
        advancement(pack, "deep", "{\"event\": \"arrived\", \"floor\": {\"min\": 2}}");
        advancement(pack, "ravager", "{\"event\": \"guardian\", \"guardians\": [\"minecraft:ravager\"]}");
        advancement(pack, "zombie", "{\"event\": \"guardian\", \"guardians\": [\"minecraft:zombie\"]}");
    }

    private static void advancement(Path pack, String name, String conditions) throws Exception {
        // This wraps the conditions in a single criterion "done" that uses the mod's dungeon
        // trigger.
        Files.writeString(pack.resolve(name + ".json"), "{\"criteria\": {\"done\": {\"trigger\": \""
                + "tensura_magicule_engineering:dungeon\", \"conditions\": " + conditions + "}}}");
    }

    private static boolean done(ServerPlayer player, String name) {
        // getOrStartProgress gives progress for an advancement the player has not started, so
        // isDone simply reads false.
        return player.getAdvancements().getOrStartProgress(
                player.server.getAdvancements().get(ResourceLocation.parse("test:" + name))).isDone();
    }

    @Test
    void awardsArrivingDeepEnoughAndBeatingTheNamedGuardianWhenTheyHappen() {
        MinecraftServer server = TestGame.start();
        ServerPlayer dev = TestGame.join(server, "Dev");
        TestGame.command(dev, "/tme dungeon floor 1");
        TestGame.tickUntil(server, 200, () -> Dungeons.isDungeon(dev.level()));
        assertFalse(done(dev, "deep"));
        // No guardian woke on floor 1, so beating it names none.
        TestGame.command(dev, "/tme dungeon open");
        assertTrue(TestGame.shown(dev).contains("Opened the way down."));
        assertFalse(done(dev, "ravager"));

        TestGame.command(dev, "/tme dungeon floor 2");
        // Arriving on floor 2 meets the "min": 2 floor range.
        TestGame.tickUntil(server, 200, () -> DungeonManager.floorAt(dev.getX(), dev.getZ()).depth == 2);
        assertTrue(done(dev, "deep"));

        DungeonFloor floor = DungeonManager.floorAt(dev.getX(), dev.getZ());
        DungeonLayout layout = floor.layout;
        // Standing at the boss spawn wakes the guardian. bossType being set shows which type woke.
        BlockPos boss = floor.world(layout.bossSpawnX(), layout.liftAt(layout.bossSpawnX(), layout.bossSpawnZ()), layout.bossSpawnZ());
        dev.teleportTo(boss.getX() + 0.5, boss.getY(), boss.getZ() + 0.5);
        TestGame.tickUntil(server, 20, () -> floor.bossType != null);
        assertFalse(done(dev, "ravager"));
        // Opening now beats the ravager guardian, which meets the "ravager" condition but not the
        // "zombie" one.
        TestGame.command(dev, "/tme dungeon open");
        assertTrue(done(dev, "ravager"));
        assertFalse(done(dev, "zombie"));
    }

    @Test
    void decodesTheConditionsAndRefusesThoseWithoutAKnownEvent() {
        // The floor is given as a plain 3, and it must then match exactly 3, as the check against
        // floor 4 below shows.
        DungeonTrigger.Instance instance = ModTriggers.DUNGEON.get().codec().parse(JsonParser.parseString(
                "{\"event\": \"fell\", \"floor\": 3, \"rest\": true, \"guardians\": [\"minecraft:ravager\"]}")).getOrThrow();
        ResourceLocation ravager = ResourceLocation.parse("minecraft:ravager");
        // The instance matches only when the event, floor, rest flag and guardian id all agree;
        // each later line changes one of them.
        assertTrue(instance.matches(DungeonTrigger.Event.FELL, 3, true, ravager));
        assertFalse(instance.matches(DungeonTrigger.Event.FELL, 4, true, ravager));
        assertFalse(instance.matches(DungeonTrigger.Event.FELL, 3, false, ravager));
        assertFalse(instance.matches(DungeonTrigger.Event.FELL, 3, true, ResourceLocation.parse("minecraft:zombie")));

        // These three must fail to decode: no event, an unknown event name, and a floor that is
        // not a number.
        for (String bad : new String[] {"{\"floor\": 3}", "{\"event\": \"drowned\"}", "{\"event\": \"arrived\", \"floor\": \"x\"}"}) {
            assertTrue(ModTriggers.DUNGEON.get().codec().parse(JsonParser.parseString(bad)).isError(), bad);
        }
    }
}
