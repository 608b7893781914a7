// Stand-in for the game (not the real game): a level on the server: chunks, block ticks, entities, players and saved data.
package net.minecraft.server.level;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.ticks.LevelTicks;

import org.slf4j.Logger;

/**
 * Holds one flat level: generate fills each new chunk with the given layers, and tick advances
 * game time, loads ticketed chunks, then runs due block ticks, block entities and entities. save
 * and loadEntities keep the non-player entities in one compressed entities.dat per level folder,
 * unlike the game's per-region entity files.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Path folder;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<BlockState> layers;
    private final int layersFrom;
    private final long seed;
    private BlockPos spawn;

    /**
     * @param layers the flat world's layers, bottom first, starting at {@code layersFrom}; empty for an empty level
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height,
                       int layersFrom, List<BlockState> layers, Path folder, long seed) {
        super(dimension, false, minY, height);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), registryAccess());
        this.layers = List.copyOf(layers);
        this.seed = seed;
        // Spawn is fixed at x 0, z 0, just above the top layer: the overworld's four layers from y
        // 60 put it at y 64. The game instead searches for a spawn point.
        this.spawn = new BlockPos(0, layersFrom + layers.size(), 0);
        this.layersFrom = layersFrom;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    public BlockPos getSharedSpawnPos() {
        return spawn;
    }

    /**
     * The position is ignored and a default instance is returned, unlike the game, which weighs
     * difficulty, day time, moon phase and the chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    protected void generate(LevelChunk chunk) {
        for (int i = 0; i < layers.size(); i++) {
            int y = layersFrom + i;
            LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) section.setBlockState(x, y, z, layers.get(i));
            }
        }
    }

    /** One tick: chunk tickets, due block ticks, block entities, then entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        chunkSource.tick();
        blockTicks.tick(gameTime, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        tickBlockEntities();
        tickEntities();
    }

    /* ----- players and moves between levels ----- */

    /** Adds a player joining the game here; the join event is posted. */
    public void addNewPlayer(ServerPlayer player) {
        addDuringTeleport(player);
    }

    public void addRespawnedPlayer(ServerPlayer player) {
        addDuringTeleport(player);
    }

    /** Adds an entity arriving from another level. */
    public boolean addDuringTeleport(Entity entity) {
        entity.setLevel(this);
        if (!addEntity(entity, false)) return false;
        if (entity instanceof ServerPlayer player && !players.contains(player)) players.add(player);
        return true;
    }

    /** Takes an entity out of this level without removing it from the game (it moves elsewhere). */
    public void removeEntityFromLevel(Entity entity) {
        entities.remove(entity.getUUID(), entity);
        if (entity instanceof ServerPlayer player) players.remove(player);
    }

    @Override
    public void onEntityRemoved(Entity entity) {
        super.onEntityRemoved(entity);
        if (entity instanceof ServerPlayer player) players.remove(player);
    }

    /* ----- saving ----- */

    /** Writes the saved data and the entities other than players. */
    public void save() {
        dataStorage.save();
        ListTag saved = new ListTag();
        for (Entity entity : getAllEntities()) {
            if (entity instanceof ServerPlayer || !entity.isAlive()) continue;
            CompoundTag tag = entity.saveWithoutId(new CompoundTag());
            tag.putString("id", entity.getEncodeId());
            saved.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.put("Entities", saved);
        try {
            NbtIo.writeCompressed(root, folder.resolve("entities.dat"));
        } catch (IOException e) {
            LOGGER.error("Could not save the entities of {}", dimension().location(), e);
        }
    }

    /** Reads back the saved entities; each passes the join event as loaded from disk. */
    public void loadEntities() {
        Path file = folder.resolve("entities.dat");
        if (!Files.exists(file)) return;
        try {
            ListTag saved = NbtIo.readCompressed(file).getList("Entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < saved.size(); i++) {
                CompoundTag tag = saved.getCompound(i);
                ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
                EntityType<?> type = id == null ? null : EntityType.byString(id.toString()).orElse(null);
                Entity entity = type == null ? null : type.create(this);
                if (entity == null) continue;
                entity.load(tag);
                addEntity(entity, true);
            }
        } catch (IOException e) {
            LOGGER.error("Could not read the entities of {}", dimension().location(), e);
        }
    }
}
