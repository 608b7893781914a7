// Stand-in for the game (not the real game): the players on the server: joining, lookup, operators and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player with an offline-mode profile logs in at the overworld spawn. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        placeNewPlayer(player);
        return player;
    }

    /** Logs a player in where it stands; the logged-in event is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        getPlayerAdvancements(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Unlike the game's method, this neither saves the player's data nor posts the logged-out
     * event; it only drops the player from the list and the level and stops its advancement
     * listeners.
     */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.serverLevel().removeEntityFromLevel(player);
        PlayerAdvancements progress = advancements.remove(player.getUUID());
        if (progress != null) progress.stopListening();
    }

    /**
     * Replaces a player by a new player object at its respawn point (or the overworld spawn), posting the clone
     * event and then the respawn event.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData) {
        players.remove(old);
        old.serverLevel().removeEntityFromLevel(old);
        // The stored respawn point is used without checking that a bed or anchor still stands
        // there, which the game checks before falling back to the world spawn.
        ServerLevel target = old.getRespawnPosition() != null ? server.getLevel(old.getRespawnDimension()) : null;
        BlockPos at = target != null ? old.getRespawnPosition() : null;
        if (target == null) {
            target = server.overworld();
            at = target.getSharedSpawnPos();
        }
        ServerPlayer fresh = new ServerPlayer(server, target, old.getGameProfile());
        fresh.restoreFrom(old, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepAllPlayerData));
        fresh.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        target.addRespawnedPlayer(fresh);
        players.add(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> server.createPlayerAdvancements());
    }
}
