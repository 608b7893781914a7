// Stand-in for the game (not the real game): a server level's chunks; a region ticket loads its chunk on the next tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<List<Object>, ChunkPos> tickets = new LinkedHashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.put(List.of(type, pos, distance, value), pos);
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(List.of(type, pos, distance, value));
    }

    /** The chunk if it is loaded, without loading it. */
    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        return level.getLoadedChunk(x, z);
    }

    /** Loads the chunks that tickets ask for. */
    void tick() {
        for (ChunkPos pos : new ArrayList<>(tickets.values())) level.getChunk(pos.x, pos.z);
    }
}
