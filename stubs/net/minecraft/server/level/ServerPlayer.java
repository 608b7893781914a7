// Stand-in for the game (not the real game): a player on the server, with a connection that keeps what it is sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameMode = GameType.SURVIVAL;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    @Nullable
    private BlockPos respawnPosition;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode == gameMode) return false;
        this.gameMode = gameMode;
        return true;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.send(new ClientboundSystemChatPacket(message, actionBar));
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), server.getProfilePermissions(getGameProfile()),
                getGameProfile().getName(), getName(), server, this);
    }

    /**
     * Moves the player, to another level if need be: the player leaves the old level, joins the new one, and
     * the changed-dimension event is posted.
     */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target == level) {
            moveTo(x, y, z, yRot, xRot);
            return;
        }
        ServerLevel from = serverLevel();
        from.removeEntityFromLevel(this);
        moveTo(x, y, z, yRot, xRot);
        target.addDuringTeleport(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos position) {
        this.respawnDimension = dimension;
        this.respawnPosition = position == null ? null : position.immutable();
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    @Nullable
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    /** The part of a player's persistent data that a death does not clear. */
    public static final String PERSISTED_TAG = "PlayerPersisted";

    /**
     * Takes over what a new player object keeps from the old one: game mode, respawn point and connection; after
     * a death only the persisted part of the persistent data, otherwise everything.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        this.gameMode = old.gameMode;
        this.respawnDimension = old.respawnDimension;
        this.respawnPosition = old.respawnPosition;
        this.connection = old.connection;
        this.connection.player = this;
        if (keepEverything) {
            for (int i = 0; i < old.getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            for (String key : old.getPersistentData().getAllKeys()) getPersistentData().put(key, old.getPersistentData().get(key).copy());
        } else if (old.getPersistentData().contains(PERSISTED_TAG)) {
            getPersistentData().put(PERSISTED_TAG, old.getPersistentData().getCompound(PERSISTED_TAG).copy());
        }
    }
}
