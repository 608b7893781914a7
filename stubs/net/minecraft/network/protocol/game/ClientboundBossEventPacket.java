// Stand-in for the game (not the real game): a boss bar shown to, renamed for or removed from a player.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

import org.jetbrains.annotations.Nullable;

public record ClientboundBossEventPacket(UUID id, Operation operation, @Nullable Component name) implements Packet<ClientGamePacketListener> {
    public enum Operation { ADD, REMOVE, UPDATE_NAME }
}
