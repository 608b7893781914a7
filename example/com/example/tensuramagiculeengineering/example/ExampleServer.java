package com.example.tensuramagiculeengineering.example;

import com.example.tensuramagiculeengineering.dungeon.DungeonConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Plays the host's part: loads the mod as a dedicated server would, starts the stand-in server in the game
 * directory (system property fml.gameDir, default ./run), joins one operator player, Dev, in the overworld and
 * runs the server at 20 ticks a second. Each line typed on standard input is run as Dev's chat command, and what
 * Dev is sent is printed. End of input stops the server.
 *
 * <p>The mod's default dungeon.json lists only another mod's mobs, which the stand-in does not have; on the
 * first start this writes example/config/dungeon.json (vanilla mobs) in its place, as a user would edit it.
 */
public final class ExampleServer {
    private static final long TICK_NANOS = 50_000_000L;

    private ExampleServer() {}

    public static void main(String[] args) throws Exception {
        Path dungeonConfig = DungeonConfig.file();
        if (Files.notExists(dungeonConfig)) {
            Files.createDirectories(dungeonConfig.getParent());
            try (InputStream vanilla = Files.newInputStream(Path.of("example", "config", "dungeon.json"))) {
                Files.copy(vanilla, dungeonConfig);
            }
        }
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"));
        server.start();
        ServerPlayer dev = server.getPlayerList().join("Dev");
        server.getPlayerList().op(dev.getGameProfile());
        dev.connection.setListener(ExampleServer::print);
        System.out.println("Dev joined at " + dev.blockPosition() + ". Type commands, e.g. /tme dungeon floor 1");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> read(lines), "stdin");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.equals(EOF)) {
                    server.stop();
                    return;
                }
                ServerPlayer player = server.getPlayerList().getPlayers().get(0);
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            }
            server.tickServer();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }

    private static final String EOF = "\u0000eof";

    private static void read(BlockingQueue<String> lines) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) lines.add(line.trim());
            }
        } catch (IOException e) {
            System.err.println("Could not read standard input: " + e);
        }
        lines.add(EOF);
    }

    private static void print(Packet<?> packet) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            System.out.println((chat.overlay() ? "[action bar] " : "[chat] ") + chat.content().getString());
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println("[title] " + title.text().getString());
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            System.out.println("[subtitle] " + subtitle.text().getString());
        }
    }
}
