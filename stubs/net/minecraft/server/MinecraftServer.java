// Stand-in for the game (not the real game): a server: the overworld and the dimensions mods declare, players, commands and ticks.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Runs a world: start builds the overworld and each mod's flat dimensions into an ordered level
 * map, tickServer ticks every level between the pre and post tick events, and stop logs players
 * out and saves. Commands, advancements and the levels exist only after start.
 */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<Component> consoleOutput = new ArrayList<>();
    private ServerAdvancementManager advancements;
    private Commands commands;
    private int tickCount;

    /** A server for the world in the given folder; {@link #start} creates its levels. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    /**
     * Creates the overworld (a flat stone floor with its top at y 63) and every dimension the loaded mods declare
     * in data/&lt;ns&gt;/dimension/, loads advancements, registers commands, reads back saved entities and posts
     * the started event.
     */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        long seed = seed();
        BlockState stone = Blocks.STONE.defaultBlockState();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384, 60,
                List.of(stone, stone, stone, stone), worldFolder, seed));
        for (String modId : ModList.get().getModIds()) {
            ModList.get().getModRoot(modId).ifPresent(root -> loadDimensions(root, modId, seed));
        }
        advancements = new ServerAdvancementManager(worldFolder.resolve("datapacks"));
        commands = new Commands();
        for (ServerLevel level : levels.values()) level.loadEntities();
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /**
     * The seed is kept as plain text in seed.txt in the world folder and is made at random on the
     * first start, unlike the game, which keeps it in level.dat.
     */
    private long seed() {
        Path file = worldFolder.resolve("seed.txt");
        try {
            if (Files.exists(file)) return Long.parseLong(Files.readString(file).trim());
            long seed = new Random().nextLong();
            Files.createDirectories(worldFolder);
            Files.writeString(file, Long.toString(seed));
            return seed;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads data/&lt;ns&gt;/dimension/*.json: its dimension type's height and its flat generator's layers. */
    private void loadDimensions(Path root, String namespace, long seed) {
        Path folder = root.resolve("data").resolve(namespace).resolve("dimension");
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(f -> f.getFileName().toString().endsWith(".json")).sorted().toList()) {
                String name = file.getFileName().toString().replace(".json", "");
                JsonObject dimension = read(file);
                ResourceLocation typeId = ResourceLocation.parse(dimension.get("type").getAsString());
                Path typeFile = ModList.get().getModRoot(typeId.getNamespace()).orElse(root)
                        .resolve("data").resolve(typeId.getNamespace()).resolve("dimension_type").resolve(typeId.getPath() + ".json");
                JsonObject type = read(typeFile);
                List<BlockState> layers = new ArrayList<>();
                JsonObject settings = dimension.getAsJsonObject("generator").getAsJsonObject("settings");
                // A generator without layers, such as a noise generator, leaves the dimension
                // empty here, unlike the game, which generates terrain for it.
                if (settings != null && settings.has("layers")) {
                    for (JsonElement layer : settings.getAsJsonArray("layers")) {
                        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(layer.getAsJsonObject().get("block").getAsString()));
                        if (block == null) throw new IllegalArgumentException("Unknown block in " + file);
                        layers.addAll(Collections.nCopies(layer.getAsJsonObject().get("height").getAsInt(), block.defaultBlockState()));
                    }
                }
                int minY = type.get("min_y").getAsInt();
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(namespace, name));
                levels.put(key, new ServerLevel(this, key, minY, type.get("height").getAsInt(), minY, layers,
                        worldFolder.resolve("dimensions").resolve(namespace).resolve(name), seed));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** One server tick: the pre-tick event, every level, then the post-tick event. */
    public void tickServer() {
        // Time left is always reported as true here, unlike the game, whose tickServer takes a
        // supplier tied to the tick budget and passes that on.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        tickCount++;
        for (ServerLevel level : levels.values()) level.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
    }

    /** Logs everyone out, saves every level and posts the stopped event. */
    public void stop() {
        for (var player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        for (ServerLevel level : levels.values()) level.save();
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public PlayerAdvancements createPlayerAdvancements() {
        return new PlayerAdvancements(advancements);
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    /** Operators have permission level 4, everyone else 0. */
    public int getProfilePermissions(GameProfile profile) {
        // Every operator gets 4 here, unlike the game, where an operator's level comes from their
        // ops list entry and can be 1 to 4.
        return playerList.isOp(profile) ? 4 : 0;
    }

    /** The console's command source: permission 4, at the overworld spawn. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.atBottomCenterOf(overworld().getSharedSpawnPos()), overworld(), 4,
                "Server", Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        consoleOutput.add(message);
        LOGGER.info(message.getString());
    }

    /** What the console was told, oldest first. */
    public List<Component> consoleOutput() {
        return consoleOutput;
    }
}
