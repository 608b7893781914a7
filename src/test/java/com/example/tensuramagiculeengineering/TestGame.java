package com.example.tensuramagiculeengineering;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.example.tensuramagiculeengineering.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Boots the mod in the stand-in game as the loader does, in a temporary game directory. Each test class runs in
 * its own JVM (see the surefire settings), so each loads the mod once, with the dungeon.json it asks for.
 */
public final class TestGame {
    /** Vanilla mobs, small floors, and builds fast enough to finish within a few ticks. */
    public static final String VANILLA_DUNGEON = """
            {
              "restAreaFloors": [2],
              "restAreaEvery": 0,
              "scaling": {"roomsBase": 3, "roomsPerFloor": 0, "bigRoomChance": 0,
                          "buildMillisPerTick": 5000, "backgroundBuildMillisPerTick": 5000},
              "tiers": [
                {"fromFloor": 1, "mobs": ["minecraft:zombie"], "bosses": ["minecraft:ravager"],
                 "rewards": [{"item": "minecraft:diamond", "min": 2, "max": 2}]}
              ]
            }
            """;

    public static Path gameDir;

    private TestGame() {}

    /** Loads the mod as a dedicated server with the given dungeon.json (null: none, so the mod writes its default). */
    public static void load(String dungeonJson) {
        load(Dist.DEDICATED_SERVER, dungeonJson);
    }

    public static void load(Dist dist, String dungeonJson) {
        try {
            gameDir = Files.createTempDirectory("tme-game");
            System.setProperty("fml.gameDir", gameDir.toString());
            if (dungeonJson != null) {
                Path file = gameDir.resolve("config/tensura_magicule_engineering/dungeon.json");
                Files.createDirectories(file.getParent());
                Files.writeString(file, dungeonJson);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModLoader.load(dist);
    }

    /** A started server on the world folder under the game directory. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        return server;
    }

    /** An operator player standing at the overworld spawn. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().join(name);
        server.getPlayerList().op(player.getGameProfile());
        return player;
    }

    public static void command(ServerPlayer player, String command) {
        player.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** The player places a portal whose door is at (x, 64, z), then ticks long enough for the door to open. */
    public static void portal(MinecraftServer server, ServerPlayer player, int x, int z) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DUNGEON_PORTAL.get()));
        BlockPos ground = new BlockPos(x, 63, z);
        player.getMainHandItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false)));
        tick(server, 21);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** Ticks until the condition holds; fails after the given number of ticks. */
    public static void tickUntil(MinecraftServer server, int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks; i++) {
            if (done.getAsBoolean()) return;
            server.tickServer();
        }
        if (!done.getAsBoolean()) throw new AssertionError("Not done after " + maxTicks + " ticks");
    }

    /** What the player was sent as text: chat, action bar, title and subtitle, rendered, oldest first. */
    public static List<String> shown(ServerPlayer player) {
        List<String> lines = new ArrayList<>();
        for (Packet<?> packet : player.connection.sent()) {
            if (packet instanceof ClientboundSystemChatPacket chat) lines.add(chat.content().getString());
            else if (packet instanceof ClientboundSetTitleTextPacket title) lines.add(title.text().getString());
            else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) lines.add(subtitle.text().getString());
        }
        return lines;
    }
}
