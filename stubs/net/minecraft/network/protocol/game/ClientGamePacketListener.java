// Stand-in for the game (not the real game): the client side of the play connection (type only).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
