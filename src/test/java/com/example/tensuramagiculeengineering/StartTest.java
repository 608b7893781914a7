/*
 * Boots the mod once per JVM with no dungeon.json, so the mod writes its own defaults, then starts
 * a fresh server before each test and stops it after. The tests check the portal block and its
 * block entity, translated item names, the default configs and a reload that leaves the file as
 * written, the empty dungeon dimension, and slow-tick logging. One lowest-priority tick listener,
 * registered in load, is shared by all tests and spins for slowTickMillis, which is nonzero only
 * inside the slow-tick test.
 */
package com.example.tensuramagiculeengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.tensuramagiculeengineering.block.DungeonPortalBlock;
import com.example.tensuramagiculeengineering.block.DungeonPortalBlockEntity;
import com.example.tensuramagiculeengineering.dungeon.Dungeons;
import com.example.tensuramagiculeengineering.registry.ModBlockEntities;
import com.example.tensuramagiculeengineering.registry.ModItems;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod loaded as the loader loads it, on a first start with no config of its own. */
class StartTest {
    private static final ResourceLocation PORTAL = ResourceLocation.parse("tensura_magicule_engineering:dungeon_portal");
    /**
     * Static because the listener added once in load reads it on every tick; 0 adds no delay.
     */
    private static long slowTickMillis;
    private MinecraftServer server;

    @BeforeAll
    static void load() {
        // Null writes no dungeon.json, so the mod writes its default, which the first test then
        // checks.
        TestGame.load(null);
        // A tick made slow by another mod, after the dungeon has started timing it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ServerTickEvent.Pre event) -> {
            // Busy-waits on wall time; at 110 ms the loop ends 110,000,000 ns after it starts.
            for (long end = System.nanoTime() + slowTickMillis * 1_000_000L; System.nanoTime() < end; ) Thread.onSpinWait();
        });
    }

    @BeforeEach
    void start() {
        server = TestGame.start();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void registersTheModAndItsListenersAndWritesTheDefaultConfigOnce() throws Exception {
        Block portal = BuiltInRegistries.BLOCK.get(PORTAL);
        assertInstanceOf(DungeonPortalBlock.class, portal);
        assertSame(ModBlockEntities.DUNGEON_PORTAL.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(PORTAL));
        BlockPos at = new BlockPos(5, 64, 5);
        // Flag 3 notifies neighbours and sends the change to clients; placing the block must
        // create its block entity.
        server.overworld().setBlock(at, portal.defaultBlockState(), 3);
        assertInstanceOf(DungeonPortalBlockEntity.class, server.overworld().getBlockEntity(at));
        for (var item : ModItems.ITEMS.getEntries()) {
            // A hover name still holding the raw key prefix means the item has no translation; the
            // item id is the failure message.
            assertFalse(new ItemStack(item.get()).getHoverName().getString().contains("tensura_magicule_engineering."), item.getId()::toString);
        }

        Path config = TestGame.gameDir.resolve("config/tensura_magicule_engineering");
        assertTrue(Files.exists(config.resolve("infusion_recipes.json")));
        // The default dungeon.json refers to entries in the "tensura" namespace.
        assertTrue(Files.readString(config.resolve("dungeon.json")).contains("\"tensura:"));

        ServerPlayer dev = TestGame.join(server, "Dev");
        // Swapping in the vanilla config and reloading must read it without rewriting the file,
        // which the last assertion checks.
        Files.writeString(config.resolve("dungeon.json"), TestGame.VANILLA_DUNGEON);
        TestGame.command(dev, "/tme reload");
        assertEquals(List.of("Reloaded the configs: 0 infusion recipes."), TestGame.shown(dev));
        assertEquals(TestGame.VANILLA_DUNGEON, Files.readString(config.resolve("dungeon.json")));
    }

    @Test
    void theDungeonDimensionIsAnEmptyLevelTallEnoughForItsFloors() {
        ServerLevel dungeon = server.getLevel(Dungeons.DIMENSION);
        assertEquals(Dungeons.DIMENSION, dungeon.dimension());
        // Needs room from 8 below FLOOR_Y to more than 40 above it.
        assertTrue(dungeon.getMinBuildHeight() <= Dungeons.FLOOR_Y - 8 && dungeon.getMaxBuildHeight() > Dungeons.FLOOR_Y + 40);
        // Every eighth y in the cell-base column must be air, so nothing was generated there.
        for (int y = dungeon.getMinBuildHeight(); y < dungeon.getMaxBuildHeight(); y += 8) {
            assertSame(Blocks.AIR, dungeon.getBlockState(new BlockPos(Dungeons.CELL_BASE, y, Dungeons.CELL_BASE)).getBlock());
        }
        assertTrue(dungeon.players().isEmpty());
    }

    @Test
    void aSlowTickLogsOneLineWithTheDungeonShareAtMostOnceASecond() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            TestGame.tick(server, 2);
            slowTickMillis = 110;
            // Three ticks of at least 110 ms each span about 330 ms, under one second, so the
            // once-a-second limit allows just one line.
            TestGame.tick(server, 3);
        } finally {
            // Reset in finally so later tests tick at full speed even if a tick throws.
            slowTickMillis = 0;
            System.setErr(err);
        }
        List<String> lines = log.toString().lines().filter(line -> line.contains("Slow server tick")).toList();
        assertEquals(1, lines.size(), log::toString);
        // At least 100 ms in total (three digits); building and queued builders are 0 because no
        // dungeon was opened, and no exit has happened yet.
        assertTrue(lines.get(0).matches(".*Slow server tick: \\d{3,} ms, dungeon code \\d+ ms \\(building 0 ms, upkeep \\d+ ms\\),"
                + " 0 builders queued; last dungeon exit none yet"), lines.get(0));
    }
}
